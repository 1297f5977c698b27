/*
 * Volley success callback that passes each JSON reply to the client's handleResponse along with
 * the context and user id captured when the request was built.
 */
package app.api;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

public final class SaveUserResponseListener implements Response.Listener<JSONObject> {
    public final ApiClient manager;
    public final Context context;
    /**
     * This id is passed unchanged to handleResponse for every reply this listener receives.
     */
    public final String userId;

    public SaveUserResponseListener(ApiClient mgr, Context ctx, String uid) {
        this.context = ctx;
        this.userId = uid;
        this.manager = mgr;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // Unlike the user-post listeners, nothing is logged.
        manager.handleResponse(context, response, userId);
    }
}
