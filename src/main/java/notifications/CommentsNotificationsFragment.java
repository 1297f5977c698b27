/*
 * Sets up a tab that shows replies to the user in a reused CommentsView. It clears the thread key,
 * hides both reply views and allows votes, then replaces the manager's listeners, keeping the
 * earlier no-comments listener inside the new one. It also gives the manager a fresh adapter over
 * its cleared comment list and wires the send button. Last comes a response handler given the
 * stored last reply check time, the first request and a scroll listener for later pages.
 */
package notifications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.comments.CommentListAdapter;
import co.selmelio.genesis.comments.CommentsView;

import app.comments.CommentReplyCallback;
import app.comments.ConfigCallback;
import app.comments.LatchCallback;
import app.comments.PostCommentCallback;
import app.comments.TaskContinuation;

import com.github.irshulx.Editor;

import comments.CommentsManager;
import comments.LoadItemsResponseHandler;
import comments.ReplyClickListener;
import comments.UserRepliesScrollListener;
import comments.VoteClickListener;

public class CommentsNotificationsFragment extends Fragment {
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notifications_tab_comments, container, false);

        CommentsView commentsView = (CommentsView)rootView.findViewById(R.id.notificaitonsCommentView);
        // Makes the tab's "not found" view visible when the manager finds no comments.
        commentsView.setNoCommentsFoundListener(new CommentsManager.NoCommentsListener() {
            @Override
            public void onNoComments() {
                final View notFoundView = rootView.findViewById(R.id.notificationsCommentViewNotFound);
                notFoundView.setVisibility(View.VISIBLE);
            }
        });

        final SharedPreferences prefs = commentsView.replyContext.getSharedPreferences("selmeLioPrefs", Context.MODE_PRIVATE);
        // Defaults to 0 when no check time is stored; it is passed to the response handler below.
        int lastReplyCheck = prefs.getInt("lastReplyCheck", 0);

        // No thread key and hidden reply views, so no thread reply box is shown in this tab.
        commentsView.replyThreadKey = null;
        commentsView.replyHolder.setVisibility(View.GONE);
        commentsView.replyController.allowVotes = true;
        final View replyInclude = commentsView.rootView.findViewById(R.id.commentViewReplyInclude);
        replyInclude.setVisibility(View.GONE);

        final RecyclerView recyclerView = (RecyclerView)commentsView.rootView.findViewById(R.id.commentViewRecyclerView);

        commentsView.replyController.serverTimeListener = new ConfigCallback(prefs);

        Log.i("CommentsView", "comments loaded");

        CommentsManager manager = commentsView.replyController;

        manager.onCommentsLoadedListener = new TaskContinuation(commentsView, 0);
        // Hides the spinner and still shows the "not found" view set above.
        final CommentsManager.NoCommentsListener showNotFound = manager.onNoCommentsListener;
        manager.onNoCommentsListener = () -> { new LatchCallback(commentsView).onNoComments(); showNotFound.onNoComments(); };
        manager.listener = new PostCommentCallback(commentsView);

        final Activity activity = CommentsView.findActivity(commentsView.replyContext);
        final Button sendButton = commentsView.sendButton;
        final Editor editor = commentsView.editor;

        final CommentReplyCallback replyCallback = new CommentReplyCallback(commentsView, prefs);

        // Cleared before the adapter is built, so the adapter starts empty over the same list the
        // manager fills.
        manager.comments.clear();
        manager.adapter = new CommentListAdapter(manager.comments, activity, replyCallback);
        manager.adapter.voteListener = new VoteClickListener(manager);
        recyclerView.setLayoutManager(new LinearLayoutManager(manager.appContext));
        recyclerView.setAdapter(manager.adapter);

        // Paging starts at 1 for the first request below.
        manager.page = 1;

        sendButton.setOnClickListener(new ReplyClickListener(manager, sendButton, editor, recyclerView));

        // The loading flag and the response handler are both set before readUser sends the first
        // request.
        manager.loading = true;
        manager.responseListener = new LoadItemsResponseHandler(manager, lastReplyCheck);

        manager.readUser(manager.appContext, "comments/userReplies.php");

        // Added after the first request, so later pages are asked for by scrolling.
        recyclerView.addOnScrollListener(new UserRepliesScrollListener(manager));

        return rootView;
    }
}
