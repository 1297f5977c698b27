package app.social;

import org.json.JSONObject;

import app.api.ApiClient;

public class ProfileSuccessForwarder implements ApiClient.ResponseListener {
    public final ProfileController owner;

    public ProfileSuccessForwarder(ProfileController owner) {
        this.owner = owner;
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onSuccess(JSONObject response) {
        // dataListener is not null-checked and must be set before a response arrives.
        owner.dataListener.onSuccess(response);
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onFailure(JSONObject json) {
        owner.dataListener.onError(json);
    }
}
