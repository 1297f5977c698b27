package co.selmelio.genesis;

import android.app.Activity;
import android.text.Html;

import app.callbacks.PostClickListener;
import app.callbacks.PostItem;
import app.viewpost2.ViewPostFragment;

/**
 * viewPost's listener on its post fragment: once the post is ready it titles the screen after the
 * post and lets the game header open the post's item.
 */
public class ViewPostItemListener implements ViewPostFragment.ViewPostListener, viewPost.ViewPostItemListener {
    public final Activity activity;

    public ViewPostItemListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostReady(ViewPostFragment fragment, PostItem post) {
        if (post.title != null) {
            activity.setTitle(Html.fromHtml(post.title));
        }
        fragment.rootView.findViewById(R.id.viewPostHeaderGameName).setOnClickListener(new PostClickListener(this, post, 1));
        fragment.rootView.findViewById(R.id.viewPostHeaderGameBoxArt).setOnClickListener(new PostClickListener(this, post, 1));
    }
}
