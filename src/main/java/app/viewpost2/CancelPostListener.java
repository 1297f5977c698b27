package app.viewpost2;

import android.content.DialogInterface;

import co.selmelio.genesis.posts.itemMakePost;

/**
 * Dialog button that saves the form to the current draft, then finishes the post-making activity.
 */
public final class CancelPostListener implements DialogInterface.OnClickListener {
    public final itemMakePost post;

    public CancelPostListener(itemMakePost post) {
        this.post = post;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        itemMakePost activity = post;
        activity.saveDraft(activity.draftName);
        activity.finish();
    }
}
