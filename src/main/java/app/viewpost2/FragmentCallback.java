/*
 * Adapter from an API response to ViewPostFragment: a successful reply's JSON goes to
 * onPostLoaded, and a failed reply is ignored.
 */
package app.viewpost2;

import org.json.JSONObject;

import app.api.ApiClient;

public class FragmentCallback implements ApiClient.ResponseListener {
    public final ViewPostFragment fragment;

    public FragmentCallback(ViewPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject data) {
        fragment.onPostLoaded(data);
    }

    @Override
    public void onFailure(JSONObject data) {
    }
}
