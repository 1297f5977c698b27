package app.posttab;

import android.view.View;

import app.viewpost.HelpClickListener;
import app.viewpost.LinkClickListener;
import app.viewpost.PostFragment;

import co.selmelio.genesis.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Binds the Post tab's buttons to the post: the reaction help and the post's link, which shows
 * only when the post has an http(s) url.
 */
public class PostTabHelper {
    public final WeakReference<PostFragment> mHostRef;
    public final JSONObject mPost;

    public PostTabHelper(PostFragment host, JSONObject post) {
        this.mHostRef = new WeakReference<>(host);
        this.mPost = post;
    }

    public void bind(View rootView) {
        rootView.findViewById(R.id.viewPostTabPostHelp).setOnClickListener(new HelpClickListener(this));
        View linkButton = rootView.findViewById(R.id.viewPostTabPostLink);
        if (mPost.optString("url", "").startsWith("http")) {
            linkButton.setOnClickListener(new LinkClickListener(this));
            linkButton.setVisibility(View.VISIBLE);
        } else {
            linkButton.setVisibility(View.GONE);
        }
    }
}
