/*
 * Volley success callback that sends each JSON reply, together with the context and user id it was
 * built with, to the client's handleResponse.
 */
package app.api;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

public final class SaveUserResponseListenerAlt implements Response.Listener<JSONObject> {
    public final ApiClient manager;
    public final Context context;
    public final String userId;

    public SaveUserResponseListenerAlt(ApiClient mgr, Context ctx, String uid) {
        this.manager = mgr;
        this.context = ctx;
        this.userId = uid;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // All handling of the reply is left to the client.
        manager.handleResponse(context, response, userId);
    }
}
