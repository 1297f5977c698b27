package app.viewpost2;

import android.content.DialogInterface;

import co.selmelio.genesis.posts.itemMakePost;

/**
 * Dialog button that discards the current draft state, then finishes the post-making activity.
 */
public final class CancelPostListener implements DialogInterface.OnClickListener {
    public final itemMakePost post;

    public CancelPostListener(itemMakePost post) {
        this.post = post;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        itemMakePost activity = post;
        activity.discardDraft(activity.draftState);
        activity.finish();
    }
}
