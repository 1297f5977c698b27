package app.api;

import android.content.Context;

import network.RequestCallbacks;

import org.json.JSONObject;

public final class SaveUserResponseListener implements RequestCallbacks.ResponseListener {
    public final ApiClient manager;
    public final Context context;
    public final String userId;

    public SaveUserResponseListener(ApiClient mgr, Context ctx, String uid) {
        this.context = ctx;
        this.userId = uid;
        this.manager = mgr;
    }

    @Override
    public final void onSuccess(Object response) {
        // Assumes a JSONObject response; other types throw ClassCastException. Unlike the
        // user-post listeners, nothing is logged.
        JSONObject r = (JSONObject) response;
        manager.handleResponse(context, r, userId);
    }
}
