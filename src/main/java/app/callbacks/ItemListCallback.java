package app.callbacks;

import android.view.View;

import app.api.ApiClient;
import app.browse.GameItem;
import app.lists.UserList;

import co.selmelio.genesis.ItemListEditor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback refreshing a column of the list editor from the returned items
 */
public class ItemListCallback implements ApiClient.ResponseListener {
    public final ItemListEditor editor;
    public final int position;

    public ItemListCallback(ItemListEditor listEditor, int pos) {
        editor = listEditor;
        position = pos;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Replace the column's items with the returned ones
        UserList list = editor.lists.get(position);
        try {
            JSONArray itemList = response.getJSONArray("items");
            for (int x = editor.columns.get(position).getItemCount(); x > 0; x--) {
                editor.columns.get(position).removeItem(0);
            }
            for (int i=0; i < itemList.length(); i++) {
                GameItem newItem = new GameItem(itemList.getJSONObject(i));
                // Every item needs a "subText". A missing one throws, and the remaining items are
                // not added.
                newItem.note = itemList.getJSONObject(i).getString("subText");
                editor.columns.get(position).getItemList().add(newItem);
            }

            // Notify the column's adapter of the change
            editor.columns.get(position).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The overlay is hidden even when parsing failed.
        editor.loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(JSONObject response) {
        editor.loadingOverlay.setVisibility(View.GONE);
    }
}
