/*
 * Receives the item response for an ItemFragment. It replaces the fragment's item with a GameItem
 * parsed from the JSON, copies the optional tags array, and carries the fragment's itemIndex over
 * as selectedIndex. It calls setupView only when the fragment has a root view and needsSetup is
 * false.
 */
package app.browse;

import android.util.Log;

import app.api.ApiClient;
import co.selmelio.genesis.items.ItemFragment;

import org.json.JSONObject;

public class ItemLoadHandler implements ApiClient.ResponseListener {

    public final ItemFragment owner;

    public ItemLoadHandler(ItemFragment view) {
        owner = view;
    }
    @Override
    public void onSuccess(JSONObject response) {
        try {
            owner.item = new GameItem(response);

            if (response.has("tags")) {
                owner.item.tags = response.getJSONArray("tags");
            }

            owner.item.selectedIndex = owner.itemIndex;
            Log.i("VIEWITEM", "Loaded from net: " + response.toString());
            Log.i("ItemScoreView", "Fragment Score: " + owner.item.score);
            if(owner.rootView != null && !owner.needsSetup) {
                owner.setupView();
            }
            Log.i("VIEWITEMFRAGMENT", "Loaded: " + owner.itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
