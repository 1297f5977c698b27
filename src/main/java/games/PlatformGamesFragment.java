package games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ux.item.ItemBrowser;

import logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "Games" tab of a platform: the games on the platform whose id is the "itemId" argument.
 */
public class PlatformGamesFragment extends Fragment {
    public ItemBrowser itemBrowser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        itemBrowser = new ItemBrowser(getContext());
        itemBrowser.setBottomBarVisible(false);
        try {
            JSONObject params = new JSONObject();
            params.put("bType", "game");
            params.put(filterKey(), new JSONArray().put(getArguments().getString("itemId")));
            itemBrowser.loadBrowser("/item/search/index.php", params);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return itemBrowser;
    }

    /** The search parameter that holds this tab's item id. */
    protected String filterKey() {
        return "platformItemIds";
    }
}
