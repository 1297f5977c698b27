/*
 * Shows item search results in a tab. It inflates the layout and reads the "itemTypeId" and
 * "query" arguments. It then sets up the embedded ItemBrowser and starts a load. If activity was
 * assigned before the view is created, the browser's loader is put into selection mode with that
 * activity.
 */
package search.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.ItemBrowser;

import app.itembrowser.ItemBrowserLoader;

import org.json.JSONObject;

public class ItemSearchResultsFragment extends Fragment {
    public static final int DEFAULT_TAB_TYPE;

    public ItemBrowser itemBrowser;
    public View rootView;
    public String itemTypeId;
    public String query;
    public Activity activity;

    public ItemSearchResultsFragment() {
        new JSONObject();
    }

    static {
        DEFAULT_TAB_TYPE = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.power_search2_tab_game_results, viewGroup, false);
        this.itemBrowser = (ItemBrowser) this.rootView.findViewById(R.id.powerSearch2TabResultsItemBrowser);
        // Arguments are required, because a fragment created without them throws
        // NullPointerException here.
        Bundle args = getArguments();
        this.itemTypeId = args.getString("itemTypeId");
        String query = args.getString("query");
        this.query = query;
        // activity must be assigned before onCreateView runs. An assignment made later does not
        // reach the loader of this view.
        Activity activity = this.activity;
        if (activity != null) {
            ItemBrowserLoader browser = this.itemBrowser.loader;
            browser.selectionMode = true;
            browser.activity = activity;
        }
        // The type and query are set before reloadItems, so the load uses them.
        this.itemBrowser.setbType(this.itemTypeId);
        this.itemBrowser.setQuery(this.query);
        this.itemBrowser.reloadItems();
        return this.rootView;
    }
}
