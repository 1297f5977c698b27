/*
 * An API client that carries an optional listener, which BreakdownResponseHandler calls with
 * non-empty tag responses.
 */
package item.tags;

import android.content.Context;

import app.api.ApiClient;

import org.json.JSONObject;

public class ItemTagRequest extends ApiClient {
    public ItemTagListener listener;

    public ItemTagRequest(Context context) {
        super(context);
    }

    public interface ItemTagListener {
        void onLoaded(JSONObject response);
    }
}
