/*
 * Sends the editor's HTML as a new comment on the manager's current thread when the button is
 * tapped, with the reply target's id as parent when one is set. The request goes through its own
 * ApiClient, so the manager's response listener is left in place; the reply goes to
 * CommentPostCallback.
 */
package comments;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.comments.CommentListAdapter;

import com.github.irshulx.Editor;

import java.util.HashMap;

import app.api.ApiClient;

/**
 * OnClick listener that posts a comment to the current thread
 */
public final class PostCommentClickListener implements View.OnClickListener {
    public final CommentsManager commentsManager;
    public final Button button;
    public final Editor editor;
    public final RecyclerView recyclerView;
    public final CommentListAdapter.ReplyListener listener;

    public PostCommentClickListener(CommentsManager commentsManager, Button button, Editor editor, RecyclerView recyclerView, CommentListAdapter.ReplyListener listener) {
        this.commentsManager = commentsManager;
        this.button = button;
        this.editor = editor;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        CommentsManager commentsManager = this.commentsManager;
        Button button = this.button;
        Editor editor = this.editor;
        RecyclerView recyclerView = this.recyclerView;
        CommentListAdapter.ReplyListener listener = this.listener;
        Log.i("COMMENTS", "Make a comment!");
        // Disabled so the same comment cannot be posted again while the request is in flight.
        button.setEnabled(false);
        HashMap<String, String> postData = new HashMap<>();
        // threadId is set by loadThread; it is still "" when the thread was opened through
        // loadComments directly.
        postData.put("thread", commentsManager.threadId);
        postData.put("text", editor.getContentAsHTML());
        // Checks replyComment but sends replyId; setReplyTo keeps the two in step.
        if (commentsManager.replyComment != null) {
            postData.put("parent", commentsManager.replyId);
        }
        // A separate client for each click.
        ApiClient apiClient = new ApiClient(commentsManager.appContext.getApplicationContext());
        apiClient.responseListener = new CommentPostCallback(commentsManager, button, recyclerView, editor, listener);
        Log.i("COMMENT", "Make comment");
        apiClient.makeUserPost(commentsManager.appContext, "PostComment.php",
                postData);
    }
}
