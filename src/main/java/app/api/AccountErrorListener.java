/*
 * Volley error callback that hands each failed request, together with the user id captured at
 * construction, to the client's handleError so one place decides how request errors are treated.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AccountErrorListener implements Response.ErrorListener {
    public final ApiClient manager;
    public final String userId;

    public AccountErrorListener(ApiClient mgr, String uid) {
        this.manager = mgr;
        this.userId = uid;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // The user id is fixed when the listener is built, so the client sees the id that was
        // current when the request was made.
        manager.handleError(error, userId);
    }
}
