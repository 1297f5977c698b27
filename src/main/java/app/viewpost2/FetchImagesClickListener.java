/*
 * Reads the URL typed into the given field, percent-encodes it and asks the server for the images
 * found at that address. The reply goes to an ImageGalleryCallback bound to the same post
 * activity, which adds the images to the post screen.
 */
package app.viewpost2;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.api.ApiClient;
import co.selmelio.genesis.posts.itemMakePost;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class FetchImagesClickListener implements View.OnClickListener {
    public final itemMakePost post;
    public final EditText urlField;

    public FetchImagesClickListener(itemMakePost post, EditText editText) {
        this.post = post;
        urlField = editText;
    }

    @Override
    public final void onClick(View view) {
        itemMakePost activity = post;
        EditText input = urlField;

        String url = input.getText().toString();

        ApiClient api = new ApiClient(activity.getApplicationContext());

        try {
            // If encoding throws, the failure is reported to Crashlytics and the raw text is sent
            // unchanged.
            url = Uri.encode(url, "UTF-8");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        api.readApi(activity, "post/make/getImages.php?url=" + url);
        api.responseListener = new ImageGalleryCallback(activity);
    }
}
