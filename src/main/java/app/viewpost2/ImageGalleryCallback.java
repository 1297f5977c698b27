/*
 * Fills the post screen with images returned by the server. Each entry of response.media.images
 * gets an ImageView loaded by Glide from its originalUrl, a click handler that removes it, and a
 * matching entry in the post's imagePaths. Views and paths are appended in the same order, and
 * RemoveImageClickListener relies on that order to delete both by one index.
 */
package app.viewpost2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.api.ApiClient;
import logging.ErrorLogger;
import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGalleryCallback implements ApiClient.ResponseListener {
    public final itemMakePost post;

    public ImageGalleryCallback(itemMakePost post) {
        this.post = post;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray imagesArray = response
                    .getJSONObject("media")
                    .getJSONArray("images");
            LinearLayout layout = (LinearLayout)post.findViewById(R.id.fillImagesImages);

            for(int i = 0; i < imagesArray.length(); ++i) {
                JSONObject image = imagesArray.getJSONObject(i);

                ImageView img = new ImageView(post.getBaseContext());
                RequestManager requests = Glide.with(post);
                requests.load(image.getString("originalUrl")).into(img);
                post.imagePaths.add(image.getString("originalUrl"));
                img.setOnClickListener(new RemoveImageClickListener(this, layout));
                layout.addView(img);
            }
        } catch (Exception e) {
            // Images added before the failing entry stay in both the layout and imagePaths.
            ErrorLogger.log(e);
        }

    }

    @Override
    public void onFailure(JSONObject data) {
        this.post.findViewById(R.id.itemMakePostPostingOverlay).setVisibility(View.GONE);
    }
}
