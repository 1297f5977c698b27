package app.api;

import network.NetworkResponseData;
import network.RequestCallbacks;

import com.android.volley.VolleyError;

/**
 * Routes a failed request to ApiClient.handleError together with the user id the request was made
 * for.
 */
public final class AccountErrorListener implements RequestCallbacks.ErrorListener {
    public final ApiClient manager;
    public final String userId;

    public AccountErrorListener(ApiClient mgr, String uid) {
        this.manager = mgr;
        this.userId = uid;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkResponseData response = error.r;
        manager.handleError(error, userId);
    }
}
