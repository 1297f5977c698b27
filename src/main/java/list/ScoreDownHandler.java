/*
 * Passes the score from a successful response to the owner's scoreListener with type -1. Failures
 * and a missing listener are ignored, and a response without a score key throws, which is caught
 * and printed.
 */
package list;

import co.selmelio.genesis.ListViewActivity;

import org.json.JSONObject;

import app.api.ApiClient;

public class ScoreDownHandler implements ApiClient.ResponseListener {
    public final PagedListView owner;

    public ScoreDownHandler(PagedListView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (owner.scoreListener != null) {
                String score = response.getString("score");
                owner.scoreListener.onScoreUpdated(-1, score);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {
    }
}
