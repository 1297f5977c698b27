/*
 * Response listener that, once a game edit succeeds, sets result code 1 on the edit screen and
 * finishes it; a failure leaves the screen open.
 */
package app.callbacks;

import co.selmelio.genesis.GameEditDetails;

import org.json.JSONObject;

import app.api.ApiClient;

public class GameEditResultHandler implements ApiClient.ResponseListener {

    public final GameEditDetails details;

    public GameEditResultHandler(GameEditDetails owner) {
        this.details = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        details.setResult(1);
        details.finish();
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
