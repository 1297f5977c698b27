/*
 * Runs on the main thread to prepare a RecyclerView for one comment thread and start loading it.
 * It builds a fresh adapter over the manager's comment list, strips an optional "#cid-<id>" suffix
 * from the URL, and attaches the scroll, vote and post listeners. Last, it sets
 * CommentsResponseHandler as the response listener and calls readApi.
 */
package comments;

import android.util.Log;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.comments.CommentListAdapter;

import com.github.irshulx.Editor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoadCommentsTask implements Runnable {
    public final CommentsManager commentsManager;
    public final String url;
    public final RecyclerView recyclerView;
    public final Button button;
    public final Editor editor;
    public final CommentListAdapter.ReplyListener listener;

    public LoadCommentsTask(CommentsManager commentsManager, String url, RecyclerView recyclerView, Button button, Editor editor, CommentListAdapter.ReplyListener listener) {
        this.commentsManager = commentsManager;
        this.url = url;
        this.recyclerView = recyclerView;
        this.button = button;
        this.editor = editor;
        this.listener = listener;
    }

    @Override
    public final void run() {
        CommentsManager commentsManager = this.commentsManager;
        String url = this.url;
        RecyclerView recyclerView = this.recyclerView;
        Button button = this.button;
        Editor editor = this.editor;
        CommentListAdapter.ReplyListener listener = this.listener;
        Log.i("COMMENTS", "loadCommentsMain");
        // A new adapter on every run, but backed by the same comments list, so comments loaded
        // earlier remain.
        commentsManager.adapter = new CommentListAdapter(commentsManager.comments, commentsManager.activity, listener);

        // A "#cid-<id>" suffix marks a comment to highlight
        Pattern pattern = Pattern.compile("(.*)#cid-(\\d+).*");
        Matcher matcher = pattern.matcher(url);
        // "thread.php?thread=42#cid-17" gives the URL "thread.php?thread=42" and the id "17";
        // since the first group is greedy, the last marker wins when there are several.
        if (matcher.find()) {
            url = matcher.group(1);
            String cid = matcher.group(2);
            commentsManager.shownCommentIds.add(cid);
        }

        commentsManager.page = 1;
        // The scroll listener gets the stripped URL, the same one the first request uses.
        recyclerView.addOnScrollListener(new ThreadScrollListener(commentsManager, url));
        commentsManager.adapter.voteListener = new CommentVoteListener(commentsManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(commentsManager.appContext));
        recyclerView.setAdapter(commentsManager.adapter);
        commentsManager.loadingEnabled = Boolean.FALSE;
        commentsManager.views.add(recyclerView);
        recyclerView.removeAllViews();

        // Posting is wired only when a button is given; without one, no comment can be posted from
        // this view.
        if (button != null)
            button.setOnClickListener(new PostCommentClickListener(commentsManager, button, editor, recyclerView, listener));

        // Set immediately before readApi, replacing any listener left behind by vote.
        commentsManager.responseListener = new CommentsResponseHandler(commentsManager, url);
        commentsManager.readApi(commentsManager.appContext, url);
    }
}
