/*
 * Reports the outcome of creating a post. On success the returned "postId" goes to the request's
 * post callback. On failure, one long toast is shown for each entry of the response's "markDirty"
 * object, then onPostError is called. If reading that failure response throws, the error is
 * reported, a generic toast is shown and onPostError is still called, once.
 */
package app.posts;

import android.util.Log;
import android.widget.Toast;

import logging.ErrorLogger;
import reporting.ErrorReporter;
import ui.ToastHelper;
import app.api.ApiClient;

import java.util.Iterator;

import org.json.JSONObject;

public class PostCreateCallback implements ApiClient.ResponseListener {
    public final MakePostRequest request;

    public PostCreateCallback(MakePostRequest new_field) {
        this.request = new_field;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("gsPostCreate", "got success " + response.toString());
            // A null postCallback or a missing "postId" ends up in the logger, so the caller hears
            // neither success nor error.
            this.request.postCallback.onPostSuccess(response.getString("postId"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        try {
            if (response.has("markDirty")) {

                Iterator<String> keys = response.getJSONObject("markDirty").keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Each value is shown as text. For example, a "markDirty" of {"title":"Too
                    // short"} shows "Too short".
                    Toast.makeText(this.request.context.getApplicationContext(), response.getJSONObject("markDirty").get(key).toString(), Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            ToastHelper.show(this.request.context, "There was an error creating your post!", 1);
            if (this.request.postCallback != null) {
                this.request.postCallback.onPostError();
            }
            // Returning here keeps onPostError from being called a second time below.
            return;
        }
        if (this.request.postCallback != null) {
            this.request.postCallback.onPostError();
        }
    }
}
