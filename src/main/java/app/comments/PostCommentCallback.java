package app.comments;

import co.selmelio.genesis.comments.CommentsView;

import comments.CommentsManager;

import org.json.JSONObject;

public class PostCommentCallback implements CommentsManager.CommentListener {

    public final CommentsView view;

    public PostCommentCallback(final CommentsView commentsView) {
        view = commentsView;
    }

    /**
     * Reply mode is left only on success; a failure leaves the form as it is.
     */
    @Override
    public void onFailure(JSONObject errorResponse) {

    }

    @Override
    public void onSuccess(JSONObject successResponse) {
        h.a_2.b(view.context, "Your comment was posted!", 0);
        view.exitReplyMode();
    }
}
