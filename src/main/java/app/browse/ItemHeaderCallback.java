/*
 * Turns a successful API response into a GameItem, stores it on header.item and binds the header
 * to it inside the given activity. Parse or bind errors are only printed, and a failure response
 * leaves the header untouched.
 */
package app.browse;

import android.app.Activity;

import app.api.ApiClient;
import co.selmelio.genesis.items.ItemHeader;

import org.json.JSONObject;

public class ItemHeaderCallback implements ApiClient.ResponseListener {

    public final ItemHeader header;
    public final Activity activity;

    public ItemHeaderCallback(ItemHeader header, Activity activity) {
        this.header = header;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            this.header.bind(activity, header.item = new GameItem(response));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
