/*
 * Turns a JSON list of profile fields into titled text views and adds them to a UserProfileInfo.
 * The views are built in onError on a new background thread, and onSuccess does nothing. The
 * finished list is posted to the UserProfileInfo's main-thread handler. That handler appends the
 * views to the fields container, or, when none were built and a no-info listener is registered,
 * shows the nothing-found view.
 */
package co.selmelio.genesis.profile;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.DebugLog;
import logging.ErrorLogger;
import app.links.HtmlFormatter;
import app.profile.tabs.EditProfileClickListener;
import app.profile.tabs.NoProfileInfoListener;
import app.social.ProfileController;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.view.NothingFoundView;

import views.ListLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFieldsCallback implements ProfileController.ProfileDataListener {
    public final UserProfileInfo info;

    public ProfileFieldsCallback(UserProfileInfo info) {
        this.info = info;
    }

    @Override
    public void onSuccess(final JSONObject json) {
    }

    @Override
    public void onError(JSONObject json) {
        // A missing or non-array "fields" entry throws here and is logged by the outer catch, and
        // no thread is started.
        try {
            final JSONArray fields = json.getJSONArray("fields");

            // Build the field views off the main thread, then attach them on it
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The background loop fills this list, and the posted runnable reads it only
                    // after the loop has ended.
                    final List<View> itemsCopy = new ArrayList<>();

                    for (int i = 0; i < fields.length(); i++) {
                        // Each field has its own try, so a field with a missing key is printed and
                        // skipped while the rest still load.
                        try {
                            JSONObject obj = fields.getJSONObject(i);

                            // Only "bbcode" and "text" fields produce views; any other type
                            // matches no case and is skipped.
                            switch (obj.getString("type")) {
                                case "bbcode":
                                case "text":
                                    Log.i("PROFILEINFO", "Adding: " + obj.getString("name") + " -> " + obj.getString("value"));

                                    // A field whose value is an empty string gets no view, so a
                                    // list holding only empty fields ends in the nothing-found
                                    // branch.
                                    if (obj.getString("value").length() > 0 && !obj.isNull("value")) {
                                        ListLayout item = new ListLayout(info.getContext());
                                        item.container = (LinearLayout) LinearLayout.inflate(info.getContext(), R.layout.profile_view_text, item);

                                        ((TextView) item.container.findViewById(R.id.profileViewTextTitle)).setText(obj.getString("name"));

                                        // The value goes through HtmlFormatter before display,
                                        // while the title is set as plain text.
                                        HtmlFormatter formatter = new HtmlFormatter();
                                        ((TextView) item.container.findViewById(R.id.profileViewTextBody)).setText(formatter.format(info.getContext(), obj.getString("value"))
                                        );

                                        itemsCopy.add(item);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // info.handler is bound to the main looper, so this runnable makes its view
                    // changes on the UI thread.
                    info.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int len = itemsCopy.size();
                            Log.i("PROFILEINFO", "Add: " + itemsCopy.size());

                            if (itemsCopy.size() == 0) {
                                // With no listener registered, an empty result leaves the view as
                                // it is.
                                if (info.noProfileInfoListener != null) {
                                    // The cast assumes the registered listener is a
                                    // NoProfileInfoListener.
                                    NoProfileInfoListener listener = (NoProfileInfoListener) info.noProfileInfoListener;
                                    NothingFoundView nothingFound = (NothingFoundView) listener.view.findViewById(R.id.userProfileDataNothingFound);
                                    DebugLog.log(new StringBuilder("User: "), listener.userId, "PROFILETAB");
                                    // The setup title, message and button are added only when
                                    // apiClient.matchesUsername accepts the listener's userId;
                                    // otherwise the nothing-found view is shown unchanged.
                                    if (listener.apiClient.matchesUsername(listener.fragment.getContext(), listener.userId)) {
                                        nothingFound.setTitleAndMessage("Set Up Your Profile",
                                                "You haven't set up your SampleHub.example profile yet. Tell everyone about yourself in your public profile. You can always edit it later with the wrench in the top right.");
                                        nothingFound.addButton("Set Up Profile", new EditProfileClickListener(listener));
                                    }
                                    nothingFound.setVisibility(View.VISIBLE);
                                }
                            }

                            // Views are appended in the order of the fields array, and when len is
                            // 0 the loop adds nothing.
                            for (int i = 0; i < len; i++) {
                                ((LinearLayout) info.profileDataView.findViewById(R.id.userProfileDataFields)).addView(itemsCopy.get(i));
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
