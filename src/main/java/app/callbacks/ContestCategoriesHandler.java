/*
 * Response listener that hands each successful contest-categories response to a CategoryLoader on
 * a new thread; failures are ignored.
 */
package app.callbacks;

import co.selmelio.genesis.ContestCategoriesActivity;

import org.json.JSONObject;

import app.api.ApiClient;

public class ContestCategoriesHandler implements ApiClient.ResponseListener {

    public final ContestCategoriesActivity activity;

    public ContestCategoriesHandler(ContestCategoriesActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Each success starts its own thread; the loader then posts its views back through the
        // activity's handler.
        new Thread(new CategoryLoader(this, response)).start();
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
