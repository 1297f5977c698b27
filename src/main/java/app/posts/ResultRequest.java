/*
 * An API client that keeps its context and a settable callback for a raw JSON response.
 * ForwardingCallback invokes that callback on success.
 */
package app.posts;

import android.content.Context;

import org.json.JSONObject;

import app.api.ApiClient;

public class ResultRequest extends ApiClient {
    public interface ResultCallback {
        public void onResult(JSONObject response);
    }

    public final Context context;
    public ResultCallback resultCallback;

    public ResultRequest(Context context_) {
        super(context_);
        this.context = context_;
    }
}
