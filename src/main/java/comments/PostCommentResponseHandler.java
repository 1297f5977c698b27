/*
 * Handles the reply to a posted comment. It re-enables the button, passes the reply to the
 * manager's CommentListener, inserts the returned comment just below the adapter's reply position,
 * clears the editor and scrolls to that position. On failure it notifies the listener, re-enables
 * the button and shows a toast.
 */
package comments;

import android.util.Log;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.github.irshulx.Editor;

import org.json.JSONObject;

import app.api.ApiClient;
import app.comments.Comment;
import ui.ToastHelper;

public class PostCommentResponseHandler implements ApiClient.ResponseListener {
    public final CommentsManager manager;
    public final Button button;
    public final Editor editor;
    public final RecyclerView recyclerView;

    public PostCommentResponseHandler(CommentsManager manager, Button button, Editor editor, RecyclerView recyclerView) {
        this.manager = manager;
        this.button = button;
        this.editor = editor;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onSuccess(JSONObject response) {
        button.setEnabled(true);
        if (manager.listener != null) {
            Log.i("COMMENTS", "Trigger onCommentCreated");
            manager.listener.onCommentCreated(response);
        } else {
            Log.w("COMMENTS", "listener was null!");
        }
        try {
            Comment comment = new Comment(response.getJSONObject("comment"));
            // The new comment starts out hidden.
            comment.hidden = true;
            // With replyPosition 3 the comment goes to index 4, right below the row replied to; if
            // "comment" is missing or malformed, nothing is inserted.
            manager.comments.add(manager.adapter.replyPosition + 1, comment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        manager.adapter.notifyItemInserted(manager.adapter.replyPosition + 1);
        // Clearing, dropping focus and re-rendering leave the editor empty for the next comment.
        editor.clearAllContents();
        editor.clearFocus();
        editor.render();

        Log.i("COMMENTS", "Scroll to position: " + manager.adapter.replyPosition);
        recyclerView.smoothScrollToPosition(manager.adapter.replyPosition);
    }

    @Override
    public void onFailure(JSONObject response) {
        if (manager.listener != null)
            manager.listener.onCommentFailed(response);
        button.setEnabled(true);
        ToastHelper.show(manager.appContext, "Failed to make your comment, sorry!", 1);
    }
}
