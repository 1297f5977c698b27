/*
 * Receives the score response for one item and shows it in the score fragment, hiding the loading
 * indicator once the score is set.
 */
package app.itembrowser;

import android.util.Log;
import android.view.View;

import co.selmelio.genesis.R;

import org.json.JSONObject;

import app.api.ApiClient;

import app.itemscore2.ItemScoreFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Writes a fetched score into the fragment. detailHost must be an ItemScoreFragment.
 */
public class ItemDetailCallback implements ApiClient.ResponseListener {
    public final ItemDetailLoader fetcher;

    public ItemDetailCallback(ItemDetailLoader fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onSuccess(JSONObject result) {
        ItemScoreFragment fragment = (ItemScoreFragment) fetcher.detailHost;
        int number = ItemScoreFragment.DEFAULT_INDEX;
        try {
            // A missing score falls back to 50.0, but confidence is required: getDouble throws
            // without it, the error goes to Crashlytics and the loading view stays shown.
            double score = result.optDouble("score", 50.0);
            Log.i("TABSCORE", "update score " + fragment.itemId + " -> " + result.toString());
            fragment.scoreView.setScore(fragment.itemId, score, result.getDouble("confidence"));
            fragment.rootView.findViewById(R.id.viewItemTabScoreLoading).setVisibility(View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A failed request leaves the fragment unchanged.
     */
    @Override
    public void onFailure(JSONObject result) {
    }
}
