/*
 * Runs the dialog that links a YouTube channel to the account. open builds the dialog from
 * video_link_dialog, and a submitted search goes through ChannelSearch to
 * /user/link/youtubeBySearch.php. ChannelResults then fills the dialog with one tappable row per
 * returned channel. Each row's YouTubeLinkClickListener gets that channel, the "accounts"
 * preferences, a ProfileController, the status text and the dialog, and it finishes the link.
 * Callers set listener to hear of a link.
 */
package app.listeners;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import app.api.ApiClient;
import app.images.ImageLoader;
import app.links.HtmlFormatter;
import app.social.ProfileController;

import co.selmelio.genesis.R;

import dialogs.AlertDialogBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Links a YouTube channel to the account: a dialog searches channels, and tapping one stores it
 * and links it (YouTubeLinkClickListener). listener hears of a successful link.
 */
public class YouTubeLinker {
    public LinkedListener listener;

    public interface LinkedListener {
        void onLinked();
    }

    /**
     * Shows the channel search dialog. statusText, when not null, shows the linked channel id.
     */
    public void open(Activity activity, TextView statusText) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        LinearLayout layout = new LinearLayout(activity);
        // Inflated into a new LinearLayout so that the search field and the result container can
        // be found inside the dialog's own view.
        activity.getLayoutInflater().inflate(R.layout.video_link_dialog, layout);
        SearchView searchView = (SearchView) layout.findViewById(R.id.videoLinkDialogSearch);
        builder.setTitle("Link A YouTube Channel");
        builder.setView(layout);
        builder.setPositiveButton("Link", new SearchSubmitListener(searchView));
        builder.setNegativeButton("Cancel", DismissClickListener.instance);
        AlertDialog dialog = builder.create();
        // Link searches and keeps the dialog open: its button is re-wired once the dialog is shown.
        dialog.setOnShowListener(new DialogShowListener(dialog, searchView));
        dialog.show();
        // A new ChannelSearch is made on every open, so each dialog keeps its own layout, dialog
        // and statusText.
        searchView.setOnQueryTextListener(new ChannelSearch(activity, layout, dialog, searchView, statusText));
    }

    /**
     * Searches YouTube channels for the submitted text.
     */
    public class ChannelSearch implements SearchView.OnQueryTextListener {
        public final YouTubeLinker outer = YouTubeLinker.this;
        public final Activity activity;
        public final LinearLayout layout;
        public final AlertDialog dialog;
        public final SearchView searchView;
        public final TextView statusText;

        public ChannelSearch(Activity activity, LinearLayout layout, AlertDialog dialog, SearchView searchView, TextView statusText) {
            this.activity = activity;
            this.layout = layout;
            this.dialog = dialog;
            this.searchView = searchView;
            this.statusText = statusText;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The client is built on the application context, while the activity is still passed
            // for the request itself.
            ApiClient client = new ApiClient(activity.getApplicationContext());
            client.responseListener = new ChannelResults();
            try {
                JSONObject params = new JSONObject();
                params.put("q", searchView.getQuery().toString());
                params.put("json", true);
                client.postWithUser(activity, "/user/link/youtubeBySearch.php", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true marks the submit as handled, so SearchView does not run its default
            // submit action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone never searches; only a submit does.
            return false;
        }

        /**
         * Lists the channels found; tapping one links it.
         */
        public class ChannelResults implements ApiClient.ResponseListener {
            public final ChannelSearch outer = ChannelSearch.this;

            @Override
            public void onSuccess(JSONObject response) {
                // Earlier results are removed first, so a new search replaces them. A failed
                // search keeps the old rows, because onFailure does nothing.
                LinearLayout itemContainer = (LinearLayout) layout.findViewById(R.id.videoLinkDialogItems);
                itemContainer.removeAllViews();
                try {
                    // A missing "channels" key, or an entry that is not an object, throws and
                    // stops the loop, and rows added before that stay.
                    JSONArray channels = response.getJSONArray("channels");
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject channel = channels.getJSONObject(i);
                        LinearLayout searchItem = new LinearLayout(activity);
                        activity.getLayoutInflater().inflate(R.layout.video_link_dialog_item, searchItem);
                        ((TextView) searchItem.findViewById(R.id.videoLinkDialogItemTitle)).setText(channel.optString("title"));
                        ((TextView) searchItem.findViewById(R.id.videoLinkDialogItemDescription)).setText(new HtmlFormatter().format(activity, channel.optString("description")));
                        // Each row gets its own listener holding its channel object, so a tap
                        // links exactly that channel. The preferences are opened in private mode,
                        // 0.
                        searchItem.setOnClickListener(new YouTubeLinkClickListener(this, channel,
                                activity.getSharedPreferences("accounts", 0), new ProfileController(activity),
                                activity, statusText, dialog));
                        itemContainer.addView(searchItem);
                        // A missing thumbnail gives an empty URL from optString, and the
                        // placeholder covers it.
                        ImageLoader.getInstance().load(activity, (ImageView) searchItem.findViewById(R.id.videoLinkDialogItemImage),
                                channel.optString("thumbnail"), R.mipmap.ic_placeholder_big_foreground);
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
}
