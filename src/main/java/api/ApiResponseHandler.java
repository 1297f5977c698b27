package api;

import app.api.ApiClient;
import app.callbacks.JsonLogger;

import org.json.JSONObject;

/**
 * Logs the reply to a request. Messages for the user come from the reply itself (ApiClient shows
 * its errors and toast).
 */
public class ApiResponseHandler implements ApiClient.ResponseListener {
    public final ApiClient request;

    public ApiResponseHandler(ApiClient request) {
        this.request = request;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JsonLogger.log(response, new StringBuilder("Sent: "), "API_RESPONSE");
    }

    @Override
    public void onFailure(JSONObject response) {
        JsonLogger.log(response, new StringBuilder("Failed: "), "API_RESPONSE");
    }
}
