/*
 * Passes a successful API response straight to the ResultCallback of the wrapped ResultRequest and
 * logs anything that callback throws. Failures are ignored.
 */
package app.posts;

import logging.ErrorLogger;

import org.json.JSONObject;

import app.api.ApiClient;

public class ForwardingCallback implements ApiClient.ResponseListener {
    public final ResultRequest request;

    public ForwardingCallback(ResultRequest new_field) {
        this.request = new_field;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            this.request.resultCallback.onResult(response);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFailure(JSONObject response) {
    }
}
