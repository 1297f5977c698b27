/*
 * Maps an API result onto the owner's LinkListener, with success calling onLinked and failure
 * calling onLinkFailed.
 */
package app.social;

import org.json.JSONObject;

import app.api.ApiClient;

public class LinkResultForwarder implements ApiClient.ResponseListener {
    public final ProfileController owner;

    public LinkResultForwarder(ProfileController owner) {
        this.owner = owner;
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onSuccess(JSONObject json) {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        ProfileController.LinkListener listener = owner.linkListener;
        if (listener != null) {
            listener.onLinked();
        }
    }

    @Override // app.api.ApiClient.ResponseListener
    public void onFailure(JSONObject json) {
        ProfileController.LinkListener listener = owner.linkListener;
        if (listener != null) {
            listener.onLinkFailed();
        }
    }
}
