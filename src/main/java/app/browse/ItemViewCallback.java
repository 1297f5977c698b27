/*
 * Connects ItemDetailLoader to the item view held since construction. Each onItemLoaded call
 * passes its JSONObject unchanged to loadItemInfo, so any parsing or error handling is up to the
 * view.
 */
package app.browse;

import app.itembrowser.ItemDetailLoader;
import co.selmelio.genesis.items.SelmeLioItemView;

import org.json.JSONObject;

/**
 * Hands the loaded item JSON straight to the SelmeLioItemView.
 */
public class ItemViewCallback implements ItemDetailLoader.ItemLoadListener {

    public final SelmeLioItemView view;

    public ItemViewCallback(SelmeLioItemView view) {
        this.view = view;
    }

    @Override
    public void onItemLoaded(JSONObject item) {
        view.loadItemInfo(item);
    }
}
