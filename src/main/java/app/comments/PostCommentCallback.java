/*
 * On a successful post it toasts a confirmation in replyContext and leaves reply mode; a failed
 * post does nothing, so the view stays in reply mode.
 */
package app.comments;

import co.selmelio.genesis.comments.CommentsView;

import comments.CommentsManager;

import ui.ToastHelper;

import org.json.JSONObject;

public class PostCommentCallback implements CommentsManager.CommentListener {

    public final CommentsView view;

    public PostCommentCallback(final CommentsView commentsView) {
        view = commentsView;
    }

    @Override
    public void onCommentFailed(JSONObject errorResponse) {

    }

    @Override
    public void onCommentCreated(JSONObject successResponse) {
        ToastHelper.show(view.replyContext, "Your comment was posted!", 0);
        view.exitReplyMode();
    }
}
