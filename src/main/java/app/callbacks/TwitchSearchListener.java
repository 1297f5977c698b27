/*
 * Searches Twitch channels for the profile editor: submitting the search view's text posts it to
 * the Twitch search endpoint. The inner ChannelSearchContext handles the reply and fills the
 * dialog's results container with one tappable row per channel. Each row gets a
 * TwitchChannelClickListener that links the chosen channel and closes the dialog. The inner class
 * is tied to its enclosing listener, and its owner field gives later callbacks their route to the
 * editor.
 */
package app.callbacks;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import app.api.ApiClient;
import app.images.ImageLoader;
import app.links.HtmlFormatter;
import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitchSearchListener implements SearchView.OnQueryTextListener {
    public final LinearLayout layout;
    public final AlertDialog dialog;
    public final SearchView searchView;

    public final UserProfileEditor editor;

    public TwitchSearchListener(UserProfileEditor editor2, LinearLayout items, AlertDialog dialog2, SearchView view) {
        editor = editor2;
        layout = items;
        dialog = dialog2;
        searchView = view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ApiClient client = new ApiClient(editor.getApplicationContext());
        // A new client and context are made for each submission, so each search's reply has its
        // own handler.
        client.responseListener = new ChannelSearchContext();
        try {
            JSONObject params = new JSONObject();
            params.put("q", searchView.getQuery().toString());
            params.put("json", true);
            client.postWithUser(editor, "/user/link/twitchBySearch.php", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the SearchView the submit was handled, so its default action does
        // not run.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Lists the channels found by the Twitch search; tapping one links it.
     */
    public class ChannelSearchContext implements ApiClient.ResponseListener {
        /**
         * Exposes the enclosing listener so callbacks built from this context can reach the
         * editor.
         */
        public final TwitchSearchListener owner = TwitchSearchListener.this;

        @Override
        public void onSuccess(JSONObject response) {
            ImageLoader loader = ImageLoader.getInstance();
            final LinearLayout itemContainer = (LinearLayout) layout.findViewById(R.id.videoLinkDialogItems);
            // Old results are cleared first, so a repeated search replaces the list instead of
            // appending to it.
            itemContainer.removeAllViews();
            try {
                // A channel missing logo, name or description throws and ends the loop, and the
                // rows already added stay; a failure on the third channel leaves two rows.
                JSONArray channels = response.getJSONArray("channels");
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    LinearLayout searchItem = new LinearLayout(editor);

                    editor.getLayoutInflater().inflate(R.layout.video_link_dialog_item, searchItem);
                    String imageUrl = channel.getString("logo");
                    ((TextView) searchItem.findViewById(R.id.videoLinkDialogItemTitle)).setText(channel.getString("name"));
                    ((TextView) searchItem.findViewById(R.id.videoLinkDialogItemDescription)).setText(new HtmlFormatter().format(editor, channel.getString("description")));
                    searchItem.setOnClickListener(new TwitchChannelClickListener(this, itemContainer, channel, dialog));
                    itemContainer.addView(searchItem);
                    loader.load(editor, (ImageView) searchItem.findViewById(R.id.videoLinkDialogItemImage), imageUrl, R.mipmap.ic_placeholder_big_foreground);

                    // One analytics event is logged per channel row, so three results log three
                    // events.
                    Bundle eventData = new Bundle();
                    eventData.putString("userId", editor.userId);
                    eventData.putString("action", "twitchLinkSearch");
                    editor.analytics.logEvent("UserProfileEditor", eventData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(JSONObject response) {

        }
    }
}
