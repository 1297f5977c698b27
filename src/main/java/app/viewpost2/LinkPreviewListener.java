/*
 * Fills the post form from a chosen link embed: it shows the optional URL fields, writes the link
 * into them, and uses Glide to load the thumbnail into the header image preview.
 */
package app.viewpost2;

import android.view.View;
import android.widget.EditText;

import app.richedit.VideoEmbedDialog;
import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class LinkPreviewListener implements VideoEmbedDialog.EmbedListener {

    public final itemMakePost post;

    public LinkPreviewListener(itemMakePost post) {
        this.post = post;
    }

    @Override
    public void onEmbed(String title, String url, String thumbnailUrl) {
        post.findViewById(R.id.itemMakePostOptionalURLFields).setVisibility(View.VISIBLE);
        ((EditText) post.findViewById(R.id.itemMakePostOptionalLink)).setText(url);
        RequestManager requests = Glide.with(post);
        requests.load(thumbnailUrl).into(post.headerImagePreview);
        EditText titleControl = (EditText) post.findViewById(R.id.itemMakePostTitle);
        // The embed title is used only when the title field is empty, so any text the user already
        // typed is kept.
        if (titleControl.getText().toString().length() == 0) {
            titleControl.setText(title);
        }
    }

}
