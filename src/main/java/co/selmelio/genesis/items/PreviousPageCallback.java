/*
 * Handles the reply to loadPreviousPage. If the earlier page has items, the fragment is past page
 * 1 and a previous listener is set, itemIndex moves to that page's last entry and its id is
 * reported with pageNo - 1.
 */
package co.selmelio.genesis.items;

import android.util.Log;

import app.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousPageCallback implements ApiClient.ResponseListener {
	public final ItemFragment itemFragment;

	public PreviousPageCallback(ItemFragment fragment) {
		this.itemFragment = fragment;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			JSONArray array = response.getJSONArray("items");
			if (array.length() > 0) {
				// We loaded a previous page
				if (itemFragment.pageNo > 1 && itemFragment.previousItemListener != null) {
					Log.i("VIEWITEM", "Previous on last page: " + itemFragment.pageNo + " " + array.getJSONObject(array.length() - 1).getString("itemId"));

					// With 20 items on the earlier page, itemIndex becomes 19. pageNo on the
					// fragment stays as it was.
					itemFragment.itemIndex = array.length() - 1;

					itemFragment.previousItemListener.onPreviousItem(itemFragment.pageNo - 1, array.length() - 1, "" + array.getJSONObject(array.length() - 1).getString("itemId"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(JSONObject response) {
	}
}
