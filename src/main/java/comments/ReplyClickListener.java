/*
 * Posts the editor's HTML as a reply to the manager's replyComment, with that comment's parentText
 * as the parent. With no reply target it shows a toast, reports an exception and re-enables the
 * button without sending anything. The reply is handled by PostCommentResponseHandler, which
 * inserts the result under the adapter's reply position.
 */
package comments;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.github.irshulx.Editor;

import java.util.HashMap;

import app.api.ApiClient;
import reporting.ErrorReporter;

public final class ReplyClickListener implements View.OnClickListener {
    public final CommentsManager commentsManager;
    public final Button replyButton;
    public final Editor editor;
    public final RecyclerView recyclerView;

    public ReplyClickListener(CommentsManager commentsManager, Button replyButton, Editor editor, RecyclerView recyclerView) {
        this.commentsManager = commentsManager;
        this.replyButton = replyButton;
        this.editor = editor;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onClick(View v) {
        CommentsManager commentsManager = this.commentsManager;
        Button replyButton = this.replyButton;
        Editor editor = this.editor;
        RecyclerView recyclerView = this.recyclerView;
        Log.i("COMMENTS", "Make a comment!");
        // Stays disabled until the no-target branch or PostCommentResponseHandler enables it
        // again.
        replyButton.setEnabled(false);
        
        HashMap<String, String> data = new HashMap<>();
        
        // replyComment is set through setReplyTo.
        if (commentsManager.replyComment == null) {
            Toast.makeText(commentsManager.appContext.getApplicationContext(), "Couldn't find a valid comment to reply to", Toast.LENGTH_SHORT).show();
            ErrorReporter.getInstance().report(new Exception("Tried to reply from loadUserReplies but got no reply comment Id"));
            replyButton.setEnabled(true);
        } else {
            // Only text and parent are sent; unlike PostCommentClickListener, there is no "thread"
            // field.
            data.put("text", editor.getContentAsHTML());
            data.put("parent", commentsManager.replyComment.parentText);
            Log.i("COMMENTS", "Set reply to: "+commentsManager.replyComment.parentText);
            // Its own client, so the manager's response listener is left untouched.
            ApiClient apiClient = new ApiClient(commentsManager.appContext.getApplicationContext());
            apiClient.responseListener = new PostCommentResponseHandler(commentsManager, replyButton, editor, recyclerView);
            Log.i("COMMENT", "Make comment");
            apiClient.makeUserPost(commentsManager.appContext, "PostComment.php",
                    data);
        }
    }
}
