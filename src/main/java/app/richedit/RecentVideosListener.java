/*
 * Replaces the embed dialog's YouTube list with one video_link_dialog_item row per entry of the
 * reply's "videos" array. Each row shows the video's title, its description as plain text and its
 * thumbnail. Tapping a row writes a youtube.com watch URL into urlInput and stores the title and
 * thumbnail on the VideoEmbedDialog as target and imageUrl. A failed request leaves the list
 * untouched.
 */
package app.richedit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.images.ImageLoader;

import co.selmelio.genesis.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the videos of a YouTube reply (recent uploads or a search) in the embed dialog. Tapping
 * one fills the URL field and keeps its title and thumbnail for the embed.
 */
public class RecentVideosListener implements ApiClient.ResponseListener {
    public final VideoEmbedDialog dialog;
    public final ViewGroup container;
    public final TextView urlInput;

    public RecentVideosListener(VideoEmbedDialog dialog, ViewGroup container, TextView urlInput) {
        this.dialog = dialog;
        this.container = container;
        this.urlInput = urlInput;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The list is looked up inside container and emptied first, so a new reply replaces rows
        // instead of adding to them.
        LinearLayout items = container.findViewById(R.id.videoEmbedYouTubeItems);
        items.removeAllViews();
        try {
            JSONArray videos = response.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                // final so that the row's click listener captures this row's video, not the last
                // one in the loop.
                final JSONObject video = videos.getJSONObject(i);
                // Inflated with items as parent but not attached, so it gets items' layout params;
                // addView below attaches it.
                View row = LayoutInflater.from(container.getContext()).inflate(R.layout.video_link_dialog_item, items, false);
                ((TextView) row.findViewById(R.id.videoLinkDialogItemTitle)).setText(video.optString("title"));
                ((TextView) row.findViewById(R.id.videoLinkDialogItemDescription)).setText(video.optString("description"));
                ImageLoader.getInstance().load(container.getContext(), (ImageView) row.findViewById(R.id.videoLinkDialogItemImage),
                        video.optString("thumbnail"), R.mipmap.ic_placeholder_big_foreground);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        urlInput.setText("https://youtube.com/watch?v=" + video.optString("videoId"));
                        dialog.target = video.optString("title");
                        dialog.imageUrl = video.optString("thumbnail");
                    }
                });
                items.addView(row);
            }
        } catch (Exception e) {
            // A missing "videos" key throws before any row is added; a bad entry stops the loop
            // and keeps the rows already added.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {
    }
}
