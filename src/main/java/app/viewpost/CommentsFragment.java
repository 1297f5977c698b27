/*
 * Shows a post's comment thread inside a scrollable tab. onCreateView reads the post JSON and the
 * thread key from the fragment arguments and loads the thread. highlightComment can arrive before
 * or after the view exists; if it arrives early, it stores the thread and comment id so that
 * onCreateView loads them. showComments loads the thread, optionally marking one comment as shown
 * first, and passes the post's server time to the comments view.
 */
package app.viewpost;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.comments.CommentsView;
import co.selmelio.genesis.ux.view.NestedScrollViewDetect;
import co.selmelio.genesis.viewPost;

import org.json.JSONObject;

public class CommentsFragment extends Fragment implements viewPost.ViewPostTab {
    public View mRootView;

    public CommentsView mCommentsView;
    public JSONObject mPostJson;
    public String mCommentThread;
    public String mHighlightCommentId;

    public NestedScrollViewDetect mScrollView;
    /**
     * onCreateView attaches this listener only if it is already set when the view is created.
     */
    public NestedScrollViewDetect.OnScrollStateListener mScrollListener;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.mRootView = layoutInflater.inflate(R.layout.view_post_footer_tab_comments, viewGroup, false);
        try {
            // A missing or unparseable json argument leaves mPostJson null. showComments then
            // fails to read serverTime and only prints the error.
            this.mPostJson = new JSONObject(this.getArguments().getString("json"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.mScrollView = (NestedScrollViewDetect) this.mRootView.findViewById(R.id.viewPostCommentsNestedScroll);
        if (this.mScrollListener != null) {
            this.mScrollView.setOnScrollStateListener(this.mScrollListener);
        }

        // Setup comments.
        this.mCommentThread = this.getArguments().getString("commentThread", this.mCommentThread);
        this.mCommentsView = (CommentsView) this.mRootView.findViewById(R.id.viewPostCommentsView);

        if (this.mCommentThread != null) {
            this.getContext();
            this.showComments(this.mCommentThread, this.mHighlightCommentId);
        }

        return mRootView;
    }

    public void showComments(String commentThreadKey, String highlightCommentId) {
        if (highlightCommentId != null) {
            // The highlighted id is added to the reply controller's shown set before the thread
            // loads.
            mCommentsView.replyThreadKey = commentThreadKey;
            mCommentsView.replyController.shownCommentIds.add(highlightCommentId);
            mCommentsView.loadThread(commentThreadKey);
        } else {
            mCommentsView.loadThread(commentThreadKey);
        }

        try {
            mCommentsView.postComment(commentThreadKey, mPostJson.getString("serverTime"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void highlightComment(Context context, String commentThread, String commentId) {
        if (mRootView == null) {
            mCommentThread = commentThread;
            mHighlightCommentId = commentId;
        } else {
            Log.i("VIEWPOST", "Highlight Comment: " + commentId);
            getContext();
            showComments(commentThread, commentId);
        }
    }
}
