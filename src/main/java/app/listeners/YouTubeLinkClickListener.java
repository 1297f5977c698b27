/*
 * Click handler for one channel row in a YouTube channel picker. It stores the chosen channel id
 * locally, installs YouTubeLinkCallback on the ProfileController, and posts the id to the link
 * endpoint. It then shows the id in an optional status view and closes the dialog. The callback
 * must be installed before the request so that both the server response and a local send failure
 * can reach it.
 */
package app.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.social.LinkResultForwarder;
import app.social.ProfileController;

import org.json.JSONObject;

public final class YouTubeLinkClickListener implements View.OnClickListener {

    public final YouTubeLinker.ChannelSearch.ChannelResults linkContext;
    public final JSONObject channelData;
    public final SharedPreferences prefs;
    public final ProfileController api;
    public final Activity activity;
    public final TextView statusText;
    public final androidx.appcompat.app.AlertDialog dialog;

    public YouTubeLinkClickListener(YouTubeLinker.ChannelSearch.ChannelResults linkContext, JSONObject channelData, SharedPreferences prefs,
                             ProfileController api, Activity activity, TextView statusText, androidx.appcompat.app.AlertDialog dialog) {
        this.linkContext = linkContext;
        this.channelData = channelData;
        this.prefs = prefs;
        this.api = api;
        this.activity = activity;
        this.statusText = statusText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ((LinearLayout)view.getParent()).indexOfChild(view);

        try {
            // If the row's JSON has no channelId, this throws to the outer catch. That skips the
            // save and the request, but the dialog is still dismissed.
            final String channelId = channelData.getString("channelId");
            // The id is saved before the server confirms the link, so it stays stored even if
            // linking fails.
            prefs.edit().putString("youtube", channelId).apply();
            api.linkListener = new YouTubeLinkCallback(linkContext, activity);

            try {
                final JSONObject userJson = new JSONObject();

                userJson.put("ytUsername", channelId);

                // Messages are suppressed and responses go to a LinkResultForwarder built on the
                // same api, which is what the callback above relies on.
                api.setSuppressMessages(true);
                api.responseListener = new LinkResultForwarder(api);

                api.postWithUser(api.context, "user/link/youtubeByUsername.php", userJson);
            } catch (Exception e) {
                // If building or sending the request throws, the callback installed above reports
                // the failure itself.
                final ProfileController.LinkListener listener = api.linkListener;
                if (listener != null) {
                    listener.onLinkFailed();
                }
                e.printStackTrace();
            }
            // The status view is optional; a null one is skipped.
            if (statusText != null) {
                statusText.setText(channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs on every path, including both failure paths.
        dialog.dismiss();
    }
}
