/*
 * Fetches an item's ratings through the inherited API client and shows them in a RecyclerView
 * backed by the mRatings list. loadRatings installs a response listener and then sends the
 * request. On success the JSON is parsed on a worker thread, and the rows are posted back to the
 * main thread. When a host view is set, its loading indicator is hidden on either outcome.
 * RatingCallback and mCanRate are read by RatingResponseHandler after a vote is sent.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;

import app.api.ApiClient;
import logging.ErrorLogger;
import app.itemrating.ItemRatingAdapter;
import app.itemrating.ItemScore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RatingPresenter extends ApiClient {
    public final Context mAppContext;
    public RatingHost mHostView;
    public final ItemRatingAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so change it only on the main thread and
     * follow each change with a notify call.
     */
    public final List<ItemScore> mRatings = new ArrayList<>();
    /**
     * Read by RatingResponseHandler. When false, the score-change dialog is skipped, but the
     * callback still fires.
     */
    public boolean mCanRate = true;

    /**
     * Must be set before a vote response arrives, because RatingResponseHandler calls it without a
     * null check.
     */
    public RatingCallback mResponseHandler;

    public RatingPresenter(Activity activity) {
        super(activity.getBaseContext());
        this.mAdapter = new ItemRatingAdapter(this.mRatings, activity);
        this.mAppContext = activity.getApplicationContext();
    }

    public void loadRatings(final String itemId, final RecyclerView recyclerView) {

        // Replaces the inherited listener field, so only the listener from the latest call
        // receives the next response.
        this.responseListener = new ResponseListener() {
            @Override
            public void onSuccess(final JSONObject response) {
                if (RatingPresenter.this.mHostView != null) {
                    RatingPresenter.this.mHostView.getContentView().findViewById(R.id.itemRateLoadingIndicator).setVisibility(View.GONE);
                }
                final LinearLayoutManager layoutManager = new LinearLayoutManager(RatingPresenter.this.mAppContext);
                recyclerView.setAdapter(RatingPresenter.this.mAdapter);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemViewCacheSize(25);
                // Parsing runs off the calling thread. The results are appended to the list the
                // adapter was given above on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        final List<ItemScore> parsed = new ArrayList<>();
                        try {
                            // A missing or malformed key in any entry throws and ends the loop,
                            // but the entries parsed before it are still shown. If ratings is
                            // absent, nothing is added.
                            while (i < response.getJSONArray("ratings").length()) {
                                final JSONObject ratingJson = response.getJSONArray("ratings").getJSONObject(i);
                                final ItemScore score = new ItemScore(ratingJson.getString("title"), ratingJson.getString("description"), (float) ratingJson.getDouble("score"), (float) ratingJson.getDouble("average"), ratingJson.getInt("total"), ratingJson.getString("id"), itemId);
                                // voteCast is optional. An absent key or a JSON null leaves
                                // ratedOn unset.
                                if (ratingJson.has("voteCast") && !ratingJson.isNull("voteCast")) {
                                    score.ratedOn = ratingJson.getString("voteCast");
                                }
                                parsed.add(score);
                                ++i;
                            }
                        } catch (Exception e) {
                            ErrorLogger.report(e);
                        }
                        // The rows are shown once parsed, on the main thread.
                        recyclerView.post(() -> {
                            // Rows are appended to whatever mRatings already holds.
                            RatingPresenter.this.mRatings.addAll(parsed);
                            RatingPresenter.this.mAdapter.notifyDataSetChanged();
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(final JSONObject response) {
                if (RatingPresenter.this.mHostView != null) {
                    RatingPresenter.this.mHostView.getContentView().findViewById(R.id.itemRateLoadingIndicator).setVisibility(View.GONE);
                }
            }
        };

        // The item id becomes the itemId query parameter of the ratings path; for example, 42
        // gives /item/rate/get.php?itemId=42.
        final StringBuilder k = new StringBuilder();
        k.append("/item/rate/get.php?itemId=");
        k.append(itemId);
        this.readUser(this.mAppContext, k.toString());
    }

    public interface RatingHost {
        View getContentView();
    }

    public interface RatingCallback {
        void onRatingResponse(JSONObject response);

        void onTotalChanged(String total);

        void onAlreadyRated(JSONObject response);
    }
}
