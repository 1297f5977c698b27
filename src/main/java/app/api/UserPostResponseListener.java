/*
 * Volley success callback for user posts: it passes the reply to the client's handleResponse, then
 * logs the tag, the JSON payload sent and the reply.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

public final class UserPostResponseListener implements Response.Listener<JSONObject> {
    public final ApiClient manager;
    public final Context context;
    public final String userId;
    public final String tag;
    /**
     * The payload is kept only so the log line can show what was sent.
     */
    public final JSONObject payload;

    public UserPostResponseListener(ApiClient mgr, Context ctx, String uid, String tg, JSONObject pay) {
        context = ctx;
        userId = uid;
        tag = tg;
        payload = pay;
        manager = mgr;
    }

    @Override
    public final void onResponse(JSONObject response) {
        manager.handleResponse(context, response, userId);
        // The log runs after handleResponse, so nothing is logged if that call throws.
        Log.i("API_USER_POST", tag + " -> " + payload.toString() + " = " + response.toString());
    }
}
