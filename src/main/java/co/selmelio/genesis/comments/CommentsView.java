/*
 * Hosts a thread's comment list and its reply box, backed by a CommentsManager that loads the
 * thread into the RecyclerView and sends posts through the send button and editor. The constructor
 * only finds views; loadThread must run to bind a thread, install the manager's listeners and
 * start the load. Tapping reply on a row moves that row's layout into the quoted-comment slot and
 * hides the list. exitReplyMode, which also runs after a successful post, moves the layout back
 * and clears the reply target. Editor drafts are kept in shared preferences per thread key, and
 * postComment records a sent comment in the local comment history.
 */
package co.selmelio.genesis.comments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.callbacks.JsonLogger;
import app.comments.Comment;
import app.comments.CommentsClickListener;
import app.level.LevelNotifier;

import debug.DebugLog;

import reporting.ErrorReporter;

import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.loading.LoadingOverlay;

import com.github.irshulx.Editor;

import comments.CommentsManager;

import com.github.irshulx.EditorListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import co.selmelio.genesis.posts.commentHistory.CommentHistoryEntry;
import history.CommentPostTask;
import history.CommentStore;

public class CommentsView extends androidx.constraintlayout.widget.ConstraintLayout {
    public static final int NO_REPLY = 0;

    /**
     * Id of the comment being replied to; "0" means a top-level post, and exitReplyMode resets it
     * to that.
     */
    public String replyId = "0";
    public RecyclerView commentsRecycler;
    public Button sendButton;
    public CommentsManager replyController;
    /**
     * Private "comments" preferences, holding each thread's draft HTML keyed by thread key.
     */
    public SharedPreferences prefs;
    public LinearLayout replyHolder;
    public Context replyContext;
    public Editor editor;
    public ViewGroup replyNotificationItem;
    /** The list row that the quoted comment's layout was taken from while replying. */
    public ViewGroup replyRow;
    /**
     * Key of the bound thread, set by loadThread; while it is null, exitReplyMode keeps the reply
     * box hidden.
     */
    public String replyThreadKey;
    public LoadingOverlay loadingOverlay;
    private CommentsManager.NoCommentsListener noCommentsFoundListener;

    public View rootView;

    /**
     * Walks down the chain of ContextWrapper base contexts until an Activity is found. Returns
     * null for a null context or for a chain that holds no Activity.
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = inflate(context, R.layout.comments_view, this);

        commentsRecycler = rootView.findViewById(R.id.commentViewRecyclerView);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        sendButton = rootView.findViewById(R.id.commentReplyDialogSend);

        // The manager receives the enclosing activity, which is null when the view's context wraps
        // none.
        replyController = new CommentsManager(CommentsView.findActivity(context));
        prefs = context.getSharedPreferences("comments", Context.MODE_PRIVATE);
        editor = rootView.findViewById(R.id.commentReplyEditor);
        replyHolder = rootView.findViewById(R.id.viewCommentReplyHolder);
        replyContext = context;
        loadingOverlay = rootView.findViewById(R.id.commentViewLoading);
        replyNotificationItem = rootView.findViewById(R.id.commentReplyNotificationItem);
        View cancelReplyMode = rootView.findViewById(R.id.commentReplyCancelReplyMode);

        cancelReplyMode.setOnClickListener(new CommentsClickListener(this));
    }

    /**
     * Returns the panel to top-level posting. It clears the reply target, shows the list again,
     * and hides the quoted comment and the toolbar. The reply box stays shown once a thread has
     * been bound; before that, only the load callbacks in loadThread make it visible.
     */
    public void exitReplyMode() {
        Log.i("COMMENTS", "Exit reply mode!");
        replyController.setReplyTo(null);

        commentsRecycler.setVisibility(VISIBLE);

        sendButton.setText("Comment");
        editor.setPlaceholder("Share your thoughts!");
        replyHolder.setVisibility(GONE);
        replyId = "0";
        editor.clearFocus();
        editor.render();

        if (replyThreadKey == null) {
            replyHolder.setVisibility(GONE);
            rootView.findViewById(R.id.commentViewReplyInclude).setVisibility(GONE);
        }

        replyNotificationItem.setVisibility(GONE);
        // The quoted comment's layout goes back into its list row, with its reply button.
        if (replyRow != null) {
            // Child 0 is the layout that onReply added after clearing the slot. It goes back in at
            // index 0 of its row, with its reply button shown again.
            View quoted = replyNotificationItem.getChildAt(0);
            replyNotificationItem.removeView(quoted);
            quoted.findViewById(R.id.commentViewOpenReply).setVisibility(VISIBLE);
            replyRow.addView(quoted, 0);
        }
        replyRow = null;
        findViewById(R.id.commentReplyNotificationHolder).setVisibility(GONE);
        findViewById(R.id.commentReplyMakeReplyNotification).setVisibility(GONE);


        rootView.findViewById(R.id.tools).setVisibility(GONE);
        rootView.findViewById(R.id.commentViewReplyBox).setVisibility(replyThreadKey == null ? GONE : VISIBLE);
    }

    public void setEditorToolbar(ViewGroup toolTip) {
        editor.setupEditor(toolTip);
    }

    /**
     * The listener is also kept in a field because loadThread replaces the manager's listener with
     * one that forwards to this field, so the listener survives each load.
     */
    public void setNoCommentsFoundListener(CommentsManager.NoCommentsListener listener) {
        noCommentsFoundListener = listener;
        replyController.onNoCommentsListener = listener;
    }

    public void loadThread(final String threadKey) {
        loadingOverlay.setText("Loading...");
        loadingOverlay.setVisibility(VISIBLE);

        // Each load starts the editor empty, and the listener below saves the editor's HTML under
        // threadKey on every text change.
        editor.clearAllContents();
        editor.setIndicatorView(findViewById(R.id.commentReplyPostEditorIndicator));

        editor.setEditorListener(new EditorListener() {
            @Override
            public void onTextChanged(EditText editText, Editable text) {
                // When the html text changes
                String htmlString = editor.getContentAsHTML();
                // Saves progress
                prefs.edit().putString(threadKey, htmlString).apply();
            }

            @Override
            public View onRenderMacro(String s, Map<String, Object> map, int i) {
                return null;
            }

            @Override
            public void onUpload(Bitmap bitmap, String s) {

            }
        });

        rootView.findViewById(R.id.commentReplyBoxLoginOrJoin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(replyContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                replyContext.startActivity(intent);
            }
        });

        // Login state is read once here, so the logged-in box or the login prompt stays as chosen
        // until the next loadThread.
        ApiClient apiClient = new ApiClient(getContext().getApplicationContext());
        if (apiClient.isLoggedIn()) {
            rootView.findViewById(R.id.commentReplyBoxNotLoggedIn).setVisibility(GONE);
            rootView.findViewById(R.id.commentReplyBoxLoggedIn).setVisibility(VISIBLE);
        } else {
            rootView.findViewById(R.id.commentReplyBoxNotLoggedIn).setVisibility(VISIBLE);
            rootView.findViewById(R.id.commentReplyBoxLoggedIn).setVisibility(GONE);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.commentViewRecyclerView);
        replyThreadKey = threadKey;

        // These listeners are installed before replyController.loadThread runs, so load and post
        // callbacks reach them. Both load outcomes reveal the reply box and hide the overlay.
        replyController.onCommentsLoadedListener = new CommentsManager.CommentsLoadedListener() {
            @Override
            public void onCommentsLoaded() {
                rootView.findViewById(R.id.commentViewReplyBox).setVisibility(VISIBLE);
                loadingOverlay.setVisibility(GONE);

                DebugLog.logAppended(new StringBuilder("Loaded thread: "), threadKey, "COMMENTS");
            }
        };

        replyController.onNoCommentsListener = new CommentsManager.NoCommentsListener() {
            @Override
            public void onNoComments() {
                DebugLog.logAppended(new StringBuilder("Loaded EMPTY thread: "), threadKey, "COMMENTS");

                rootView.findViewById(R.id.commentViewReplyBox).setVisibility(VISIBLE);
                loadingOverlay.setVisibility(GONE);

                if (noCommentsFoundListener != null) {
                    noCommentsFoundListener.onNoComments();
                }
            }
        };

        replyController.listener = new CommentsManager.CommentListener() {
            @Override
            public void onCommentFailed(JSONObject response) {
                JsonLogger.logAppended(response, new StringBuilder("FAILED TO LOAD: "), "COMMENTS");
            }

            @Override
            public void onCommentCreated(JSONObject response) {
                // After a successful post, the keyboard is hidden and the panel returns to
                // top-level posting before level data is reloaded.
                InputMethodManager imm = (InputMethodManager) replyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hide the keyboard
                    imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
                }

                editor.clearFocus();
                exitReplyMode();
                findViewById(R.id.commentReplyNotificationHolder).setVisibility(GONE);

                LevelNotifier.getInstance().loadLevelData(CommentsView.findActivity(replyContext), getRootView());
            }
        };

        loadingOverlay.setText("Loading...");
        loadingOverlay.setVisibility(VISIBLE);

        replyController.loadThread(threadKey, recyclerView, sendButton, editor, new CommentListAdapter.ReplyListener() {
            @Override
            public void onReply(Comment comment, View commentLayout, int position) {
                // Replying discards the saved draft for this thread: an empty string is written
                // and then the key is removed.
                replyId = comment.id;

                DebugLog.logAppended(new StringBuilder("Set reply Id: "), replyId, "COMMENT");

                replyNotificationItem.removeAllViews();
                prefs.edit().putString(threadKey, "").apply();
                prefs.edit().remove(threadKey).apply();

                // The tapped row's layout is moved out of the list until exitReplyMode puts it
                // back. Android throws IllegalStateException when adding a view that still has a
                // parent.
                replyRow = (ViewGroup) commentLayout.getParent();
                if (replyRow != null) {
                    replyRow.removeView(commentLayout);
                }

                replyNotificationItem.addView(commentLayout);
                replyNotificationItem.setVisibility(VISIBLE);
                // While the quoted comment is shown, the list and the quoted layout's reply button
                // are hidden; exitReplyMode undoes both.
                commentsRecycler.setVisibility(GONE);
                sendButton.setText("Reply");
                replyController.setReplyTo(comment);
                rootView.findViewById(R.id.commentReplyNotificationHolder).setVisibility(VISIBLE);
                commentLayout.findViewById(R.id.commentViewOpenReply).setVisibility(GONE);
            }
        });
    }

    public void postComment(String htmlString, String text) throws ParseException {
        CommentStore commentDb = new CommentStore(replyContext);

        // The text is parsed in the default locale and time zone; text that does not match throws
        // ParseException before any task starts.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(text);
        // Milliseconds become whole seconds, so 1,234,567 ms gives 1234; the int cast holds up to
        // Integer.MAX_VALUE seconds.
        int epochSeconds = (int) Math.floor(date.getTime() / 1000L);

        CommentHistoryEntry item = new CommentHistoryEntry(htmlString, epochSeconds);

        // A failure to start the task is reported and not rethrown. The database is closed once
        // the entry is written.
        try {
            // The task runs on the thread pool, and onPostExecute runs on the main thread.
            new CommentPostTask(commentDb, item) {
                @Override
                protected void onPostExecute(Void result) {
                    commentDb.database.close();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);
            commentDb.database.close();
        }
    }
}
