/*
 * Inflates the post tab, parses the post from the "json" argument, shows its review text through
 * PostViewer with this fragment as the link handler, lets PostTabHelper bind the rest, and
 * requests the post's current rating. Links tapped in the text come back through pass, which opens
 * them either outside the app or in the tab's browser. ratingListener is read only in
 * onCreateView, so it must be set before the view is created. appBarLayout is optional.
 */
package app.viewpost;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.posttab.PostTabHelper;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.WebView.SelmeLioWebView;
import co.selmelio.genesis.ux.posts.PostRatingView;
import co.selmelio.genesis.ux.posts.RatingResponseListener;
import co.selmelio.genesis.ux.view.UrlTextView;

import com.google.android.material.appbar.AppBarLayout;

import org.json.JSONObject;

/**
 * The "Post" tab: the post's text, its reaction slider and its link. Args: "json", the post as
 * post/view.php returned it.
 */
public class PostFragment extends Fragment implements PostViewer.LinkPassHandler {
    public Context mContext;
    public SharedPreferences mPrefs;
    public JSONObject mPost;
    public View mRootView;
    public PostTabHelper mHelper;
    public PostViewer mViewer;
    public SelmeLioWebView mBrowser;

    public PostRatingView ratingView;
    public PostRatingView.OnPostReactionListener ratingListener;
    public int postArrowIndicatorType = 0;
    public AppBarLayout appBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.view_post_tab_post, container, false);
        mContext = requireContext();
        // The same preferences file that pass later reads "internalBrowser" from.
        mPrefs = mContext.getSharedPreferences(mContext.getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);
        try {
            // Missing arguments, a missing key and malformed JSON all fall into the catch. The
            // post is then empty, so the text shows "" and no rating request is made.
            mPost = new JSONObject(getArguments().getString("json"));
        } catch (Exception e) {
            e.printStackTrace();
            mPost = new JSONObject();
        }

        mBrowser = mRootView.findViewById(R.id.viewPostTabPostBrowser);
        // PostViewer installs this fragment as the text view's link interceptor, which is how taps
        // reach pass.
        mViewer = new PostViewer((UrlTextView) mRootView.findViewById(R.id.viewPostTabPostText), this);
        mViewer.show(mContext, mPost.optString("reviewText", ""));

        mHelper = new PostTabHelper(this, mPost);
        mHelper.bind(mRootView);

        // The slider stays disabled until the post's current rating has loaded.
        ratingView = mRootView.findViewById(R.id.viewPostTabPostRatingView);
        ratingView.setOnPostReactionListener(ratingListener);
        String postId = mPost.optString("postId", null);
        if (postId != null) {
            ApiClient ratingApi = new ApiClient(mContext.getApplicationContext());
            // The listener is attached before the request is sent, so the reply reaches the rating
            // view for this postId.
            ratingApi.responseListener = new RatingResponseListener(ratingView, ratingApi, postId);
            ratingApi.readUser(mContext, "post/rating.php?postId=" + postId);
        }
        return mRootView;
    }

    /**
     * Shows url in the tab's own browser, below the post, and collapses the header to make room.
     */
    public void openInternalBrowser(String url) {
        // Before onCreateView has run there is no browser view, so the call does nothing.
        if (mBrowser == null) {
            return;
        }
        mBrowser.setVisibility(View.VISIBLE);
        mBrowser.loadUrl(url);
        if (appBarLayout != null) {
            // Collapsing the header gives the browser below the post more room on screen.
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * Links in the post text: preference internalBrowser 1 opens them outside the app, anything
     * else in the tab's browser.
     */
    @Override
    public void pass(String url) {
        // The default is 0, so only a stored 1 sends links to another app through a view intent.
        if (mPrefs.getInt("internalBrowser", 0) == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return;
        }
        openInternalBrowser(url);
    }
}
