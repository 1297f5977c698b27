/*
 * Thin click handler that holds no state of its own and calls submitPost(false) on the item-making
 * activity it was built with.
 */
package app.viewpost2;

import android.view.View;

import co.selmelio.genesis.posts.itemMakePost;

/**
 * Click handler that sends the post being made.
 */
public final class PostingToggleListener implements View.OnClickListener {
    public final itemMakePost post;

    public PostingToggleListener(itemMakePost post) {
        this.post = post;
    }

    @Override
    public final void onClick(View it) {
        itemMakePost activity = post;
        activity.submitPost(false);
    }
}
