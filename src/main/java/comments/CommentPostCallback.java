/*
 * Handles the server's reply after a comment is posted. On success it re-enables the post button,
 * empties the manager's comment list and the view, drops the draft stored under the thread id,
 * marks the new comment id as shown and reloads the thread. It then resets the editor, notifies
 * the manager's listener and scrolls to the reply position. On failure it only re-enables the
 * button and shows a toast.
 */
package comments;

import android.util.Log;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.github.irshulx.Editor;

import co.selmelio.genesis.comments.CommentListAdapter;

import logging.ErrorLogger;

import ui.ToastHelper;

import org.json.JSONObject;

import app.api.ApiClient;

public class CommentPostCallback implements ApiClient.ResponseListener {
    public final CommentsManager fragment;
    public final Button postButton;
    public final RecyclerView list;
    public final Editor editor;
    public final CommentListAdapter.ReplyListener callback;

    public CommentPostCallback(CommentsManager fragment,
                               Button postButton,
                               RecyclerView list,
                               Editor editor,
                               CommentListAdapter.ReplyListener callback) {
        this.fragment = fragment;
        this.postButton = postButton;
        this.list = list;
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The same manager reloads the thread, so the view's listeners and reply state stay with it.
        CommentsManager commentsManager = fragment;
        postButton.setEnabled(true);

        // Reload the comment thread
        String threadString;
        try {
            threadString = response.getString("thread");

            // The size is taken before clear() so the adapter hears how many rows went away; for
            // example, 12 comments gives notifyItemRangeRemoved(0, 12).
            int originalLength = fragment.comments.size();
            fragment.comments.clear();
            list.removeAllViews();
            fragment.adapter.notifyItemRangeRemoved(0, originalLength);
            // Remove draft
            fragment.preferences.edit().putString(threadString, "").apply();
            // Remove draft post
            fragment.preferences.edit().remove(threadString).apply();

            // lastID is read after the draft is gone, so a response without it jumps to the catch
            // with the draft erased and the thread not reloaded.
            String id = response.getString("lastID");
            commentsManager.shownCommentIds.add(id);
            commentsManager.loadThread(threadString, list, postButton, editor, callback);
        } catch (Exception e) {
            // JSON errors are only logged; the toast, editor reset and listener call below still
            // run.
            ErrorLogger.log(e);
        }

        ToastHelper.show(fragment.appContext, "Your comment was posted!", 0);
        editor.clearAllContents();
        editor.clearFocus();
        editor.render();

        // The listener is optional and receives the raw post response, not the reloaded thread.
        if(fragment.listener != null) {
            Log.i("COMMENTS", "Trigger onCommentCreated");
            fragment.listener.onCommentCreated(response);
        } else Log.w("COMMENTS", "listener was null!");

        // replyPosition is a boxed index that stays null unless a reply target was set in the
        // adapter, so plain posts do not scroll.
        if(fragment.adapter.replyPosition != null) {
            Log.i("COMMENTS", "Scroll to position: " + fragment.adapter.replyPosition);
            list.smoothScrollToPosition(fragment.adapter.replyPosition);
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        postButton.setEnabled(true);
        ToastHelper.show(fragment.appContext, "Failed to make your comment, sorry!", 1);
    }
}
