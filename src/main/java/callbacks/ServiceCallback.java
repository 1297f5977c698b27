/*
 * Logs the reply to a push token update, success or failure, under the FCM service's TAG.
 */
package callbacks;

import app.api.ApiClient;
import app.callbacks.JsonLogger;

import co.selmelio.genesis.fcm.FCMService;

import org.json.JSONObject;

/**
 * Logs the reply to the push token registration sent by FCMService.
 */
public class ServiceCallback implements ApiClient.ResponseListener {
    public final FCMService service;

    public ServiceCallback(FCMService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // JsonLogger receives the JSON reply along with a message prefix that tells success apart
        // from failure.
        JsonLogger.log(response, new StringBuilder("Updated token: "), service.TAG);
    }

    @Override
    public void onFailure(JSONObject response) {
        JsonLogger.log(response, new StringBuilder("Failure to update token! "), service.TAG);
    }
}
