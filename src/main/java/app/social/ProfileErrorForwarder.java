/*
 * Passes a successful response to the owner's dataListener as an error and ignores failures.
 */
package app.social;

import org.json.JSONObject;

import app.api.ApiClient;

public class ProfileErrorForwarder implements ApiClient.ResponseListener {
    public final ProfileController owner;

    public ProfileErrorForwarder(ProfileController owner) {
        this.owner = owner;
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onSuccess(JSONObject response) {
        // dataListener has no null check, so it must be set before a response arrives.
        owner.dataListener.onError(response);
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onFailure(JSONObject json) {
    }
}
