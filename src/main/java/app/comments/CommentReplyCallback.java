/*
 * Switches a CommentsView into reply mode for the tapped comment. It records the comment and its
 * id as the reply target, shows the reply controls, and clears the previous reply preview and the
 * stored thread key. Then it detaches the tapped view and posts ShowReplyRunnable to re-add it in
 * the preview holder.
 */
package app.comments;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import co.selmelio.genesis.R;
import co.selmelio.genesis.comments.CommentListAdapter;
import co.selmelio.genesis.comments.CommentsView;

import debug.DebugLog;

/**
 * Reply listener: owner must be a CommentsView and argument its SharedPreferences.
 */
public final class CommentReplyCallback implements CommentListAdapter.ReplyListener {
    public final Object owner;
    public final Object argument;

    public CommentReplyCallback(Object obj, Object obj2) {
        this.owner = obj;
        this.argument = obj2;
    }

    @Override
    public final void onReply(Comment comment, View view, int position) {
        // owner must be a CommentsView and argument SharedPreferences, or the casts throw.
        CommentsView commentsView = (CommentsView) this.owner;
        SharedPreferences sharedPreferences = (SharedPreferences) this.argument;
        commentsView.replyController.setReplyTo(comment);
        commentsView.replyId = comment.id;
        commentsView.replyController.setReplyTo(comment);
        commentsView.findViewById(R.id.commentReplyMakeReplyNotification).setVisibility(View.VISIBLE);
        commentsView.replyHolder.setVisibility(View.VISIBLE);
        commentsView.rootView.findViewById(R.id.commentViewReplyInclude).setVisibility(View.VISIBLE);
        commentsView.findViewById(R.id.tools).setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append("Set reply Id: ");
        DebugLog.logAppended(sb, commentsView.replyId, "COMMENT");
        // Empties the preview holder so that only the view added by ShowReplyRunnable is shown.
        commentsView.replyNotificationItem.removeAllViews();
        // The empty-string write is overwritten by the remove that follows, so the key ends up
        // absent.
        sharedPreferences.edit().putString(commentsView.replyThreadKey, "").apply();
        sharedPreferences.edit().remove(commentsView.replyThreadKey).apply();
        // A view can have only one parent; without this removal the later addView throws
        // IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Show the reply view on the main thread
        final Runnable myRun = new ShowReplyRunnable(commentsView, view);

        commentsView.mainHandler.post(myRun);
    }
}
