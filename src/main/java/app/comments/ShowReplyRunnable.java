/*
 * Finishes entering reply mode on the main handler. The detached comment view becomes the reply
 * preview, the send button reads "Reply", and the preview's own open-reply control is hidden.
 */
package app.comments;

import android.view.View;

import co.selmelio.genesis.R;
import co.selmelio.genesis.comments.CommentsView;

public class ShowReplyRunnable implements Runnable {

    public final CommentsView comments;
    public final View replyView;

    public ShowReplyRunnable(CommentsView comments, View replyView) {
        this.comments = comments;
        this.replyView = replyView;
    }

    @Override
    public void run() {
        // replyView must have no parent here; CommentReplyCallback removes it before posting this
        // runnable.
        this.comments.replyNotificationItem.addView(this.replyView);
        this.comments.replyNotificationItem.setVisibility(View.VISIBLE);
        // The list is hidden while a reply is shown.
        this.comments.commentsRecycler.setVisibility(View.GONE);
        this.comments.sendButton.setText("Reply");
        this.comments.rootView.findViewById(R.id.commentReplyNotificationHolder).setVisibility(View.VISIBLE);
        this.replyView.findViewById(R.id.commentViewOpenReply).setVisibility(View.GONE);
    }
}
