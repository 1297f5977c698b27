/*
 * Holds the state of one comment list shown in an activity: the loaded comments, paging flags, the
 * reply target and the listener hooks that the other handlers read and update. loadComments queues
 * a LoadCommentsTask on the main looper, which sets up the RecyclerView and sends the request; the
 * response handlers then append to comments and notify the adapter. vote sends an up or down
 * request and rewrites the score text of the matching comment when the reply arrives.
 */
package comments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.comments.CommentListAdapter;

import com.github.irshulx.Editor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.api.ApiClient;
import app.comments.Comment;

public class CommentsManager extends ApiClient {
    public boolean hasMore = true;
    public boolean loading = false;
    public int page = 0;
    /**
     * Ids taken from a "#cid-" URL suffix by LoadCommentsTask; loaded comments with one of these
     * ids are marked hidden.
     */
    public final List<String> shownCommentIds = new ArrayList<>();
    /**
     * Copied into each loaded comment's pending flag by CommentsResponseHandler.
     */
    public boolean allowVotes = false;
    public String replyId;
    public Comment replyComment;
    public String threadId = "";
    public Context appContext;
    public Handler handler;
    public Activity activity;
    public SharedPreferences preferences;

    /**
     * Shared by the adapter and every response handler, so positions in this list are the adapter
     * positions used in the notify calls.
     */
    public final List<Comment> comments;

    public CommentListAdapter adapter;

    public NoCommentsListener onNoCommentsListener;
    public CommentsLoadedListener onCommentsLoadedListener;

    public ServerTimeListener serverTimeListener;

    public CommentListener listener;


    public CommentsManager(Activity activity) {
        super(activity.getBaseContext());
        comments = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.preferences = appContext.getSharedPreferences("comments", Context.MODE_PRIVATE);
    }


    public void vote(final Comment comment, int type) {
        // The listener is replaced on every call, even when type is neither 1 nor 2 and no request
        // is sent.
        responseListener = new ResponseListener() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                try {
                    int score = 0;
                    if (response.has("score"))
                        score = response.getInt("score");

                    // A non-negative score gets a plus sign: 5 becomes "+5" and -3 stays "-3". A
                    // reply without "score" leaves 0, which gives "+0".
                    if (score >= 0) {
                        CommentsManager.this.comments.get(
                                CommentsManager.this.comments.indexOf(comment)).score = "+" + score;
                    } else {
                        CommentsManager.this.comments.get(
                                CommentsManager.this.comments.indexOf(comment)).score = "" + score;
                    }
                } catch (Exception ignored) {
                }
                // Runs after the try, so the row is refreshed whether or not the score was parsed.
                CommentsManager.this.adapter.notifyItemChanged(
                        CommentsManager.this.comments.indexOf(comment));
            }

            @Override
            public void onFailure(org.json.JSONObject response) {
            }
        };
        // 1 sends an upvote and 2 a downvote; any other value sends nothing.
        if (type == 1) {
            getWithUser(appContext, "comment/vote.php?type=up&commentId="
                    + comment.id, Boolean.TRUE);
        } else if (type == 2) {
            getWithUser(appContext, "comment/vote.php?type=down&commentId="
                    + comment.id, Boolean.TRUE);
        }
    }

    public void loadComments(final String url, final RecyclerView recyclerView, final Button button, final Editor editor, final CommentListAdapter.ReplyListener listener) {
        // Posting to the main-looper handler runs the task later on the UI thread, where views may
        // be touched, even when this is called from the UI thread.
        handler.post(new LoadCommentsTask(this, url, recyclerView, button, editor, listener));

    }

    public void loadThread(String threadId, RecyclerView recyclerView, Button button, Editor editor, CommentListAdapter.ReplyListener listener) {
        // Kept so PostCommentClickListener can send it as the "thread" field; for example "42"
        // loads "/comments/thread.php?thread=42".
        this.threadId = threadId;
        loadComments("/comments/thread.php?thread="+threadId, recyclerView, button, editor, listener);
    }


    /**
     * replyId and replyComment are set together so both post listeners see the same reply target;
     * null clears both.
     */
    public void setReplyTo(Comment c) {
        if (c == null) {
            this.replyId = null;
        } else {
            this.replyId = c.id;
        }
        this.replyComment = c;
    }


    public interface CommentsLoadedListener {
        void onCommentsLoaded();
    }

    public interface NoCommentsListener {
        void onNoComments();
    }

    /**
     * Called by PostCommentResponseHandler with the server reply, on success or on failure.
     */
    public interface CommentListener {
        void onCommentFailed(JSONObject response);

        void onCommentCreated(JSONObject response);
    }

    /**
     * Reached only through a cast to ConfigCallback in LoadItemsResponseHandler, with
     * "uServerTime" from the first page.
     */
    public interface ServerTimeListener {
        void onServerTime(int serverTime);
    }

}
