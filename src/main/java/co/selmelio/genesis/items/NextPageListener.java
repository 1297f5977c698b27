/*
 * Response handler for fetching the page after the current one. When the returned items array is
 * non-empty and a next-item listener exists, it resets itemIndex to 0 and reports the first item
 * of page pageNo+1.
 */
package co.selmelio.genesis.items;

import android.util.Log;

import app.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class NextPageListener implements ApiClient.ResponseListener {
    public final ItemFragment itemFragment;

    public NextPageListener(ItemFragment itemFragment) {
        this.itemFragment = itemFragment;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            JSONArray items = jsonObject.getJSONArray("items");
            if (items.length() > 0) {
                if(null != itemFragment.nextItemListener) {
                    Log.i("VIEWITEM", "NEXT PAGE LOADED: Got next item listener: " + items.getJSONObject(0).getString("itemId") + " PN: " + (itemFragment.pageNo+1));
                    itemFragment.itemIndex = 0;
                    // With pageNo 2 this calls onNextItem(3, 0, firstId); pageNo itself is left
                    // unchanged here.
                    itemFragment.nextItemListener.onNextItem(
                            itemFragment.pageNo + 1,
                            0,
                            items.getJSONObject(0).getString("itemId"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject jsonObject) {

    }
}
