/*
 * Volley success callback for user posts sent as a parameter map: it passes each reply to
 * handleResponse, then logs the tag, the map and the reply.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

public final class UserPostResponseMapListener implements Response.Listener<JSONObject> {
    public final ApiClient manager;
    public final Context context;
    public final String userId;
    public final String tag;
    /**
     * The map is only read for logging, through toString.
     */
    public final Map params;

    public UserPostResponseMapListener(ApiClient mgr, Context ctx, String uid, String tg, Map pms) {
        manager = mgr;
        context = ctx;
        userId = uid;
        tag = tg;
        params = pms;
    }

    @Override
    public final void onResponse(JSONObject response) {
        manager.handleResponse(context, response, userId);
        // Logging comes after handling, so an exception in handleResponse skips the log line.
        Log.i("API_USER_POST", tag + " -> " + params.toString() + " = " + response.toString());
    }
}
