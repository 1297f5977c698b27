/*
 * Handles the API reply to a tag request. An empty "breakdown" object or array switches the score
 * tab from its loading view to its no-tags view. Any other reply goes to the request's listener.
 * Nothing happens when the request has no listener or when the request fails.
 */
package item.tags;

import android.util.Log;
import android.view.View;

import app.api.ApiClient;

import co.selmelio.genesis.R;

import app.itemscore2.ScoreBreakdownCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreakdownResponseHandler implements ApiClient.ResponseListener {
    public final ItemTagRequest request;

    public BreakdownResponseHandler(ItemTagRequest original) {
        this.request = original;
    }

    @Override
    public void onSuccess(JSONObject responseObject) {
        View emptyView;
        if (this.request.listener != null) {
            try {
                Log.i("RESPONSE", responseObject.toString());
                // get throws when "breakdown" is absent. The catch below swallows that, so the
                // listener is not called in that case.
                if ((responseObject.get("breakdown") instanceof JSONObject && responseObject.getJSONObject("breakdown").length() == 0)
                        || (responseObject.get("breakdown") instanceof JSONArray && responseObject.getJSONArray("breakdown").length() == 0)) {
                    // Assumes the listener is a ScoreBreakdownCallback. Any other type throws
                    // ClassCastException, which is caught and printed.
                    ScoreBreakdownCallback callback2 = (ScoreBreakdownCallback) this.request.listener;
                    // The loading view is hidden and the no-tags view is shown.
                    callback2.fragment.rootView.findViewById(R.id.viewItemTabScoreLoading).setVisibility(View.GONE);
                    emptyView = callback2.fragment.rootView.findViewById(R.id.viewItemTabScoreNoTags);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // A non-empty breakdown, or one that is neither an object nor an array,
                    // reaches the listener with the whole response.
                    this.request.listener.onLoaded(responseObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are ignored, so the loading view stays as it is.
     */
    @Override
    public void onFailure(JSONObject responseObject) {
    }
}
