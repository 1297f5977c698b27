/*
 * Receives the rating API response for one post. On success it hands the JSON to a RatingLoader on
 * a new minimum-priority thread; on failure it only hides the PostRatingView's loading indicator.
 */
package co.selmelio.genesis.ux.posts;

import android.view.View;

import org.json.JSONObject;

import app.api.ApiClient;

public class RatingResponseListener implements ApiClient.ResponseListener {
    public final PostRatingView view;
    public final ApiClient api;
    public final String postId;

    public RatingResponseListener(final PostRatingView view, final ApiClient api, final String postId) {
        this.view = view;
        this.api = api;
        this.postId = postId;
    }

    @Override
    public void onSuccess(final JSONObject result) {
        Thread loader = new Thread(new RatingLoader(this, result));
        loader.setPriority(Thread.MIN_PRIORITY);
        loader.start();
    }

    @Override
    public void onFailure(final JSONObject result) {
        // No error is shown here; the panel keeps whatever it already displayed.
        this.view.loadingIndicator.setVisibility(View.GONE);
    }
}
