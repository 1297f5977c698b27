/*
 * Clears the filter dialog's device list when a device search is submitted, then sends the typed
 * text as parameter q to the item search endpoint through the API client. Nothing here reads the
 * response.
 */
package app.itembrowser.filter;

import android.app.AlertDialog;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import app.api.ApiClient;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.ItemBrowser;

import org.json.JSONObject;

public class DeviceSearchQueryListener implements SearchView.OnQueryTextListener {
    public final ApiClient api;
    public final AlertDialog dialog;
    public final ItemBrowser browser;

    public DeviceSearchQueryListener(ItemBrowser browser, AlertDialog dialog, ApiClient api) {
        this.browser = browser;
        this.dialog = dialog;
        this.api = api;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        ViewGroup devicesListView = dialog.findViewById(R.id.itemBrowserFilterDevicesLayout);
        // The old rows are removed before the request is sent, so they are gone even if the
        // request then fails.
        devicesListView.removeAllViews();
        // run the search
        try {
            JSONObject qp = new JSONObject();
            qp.put("q", s);
            // Uses the application context rather than the browser's own. The path fixes bType=2
            // and lightResults=true, and only q comes from the user.
            api.readApiParams(this.browser.context.getApplicationContext(), "/item/search/index.php?bType=2&lightResults=true", qp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the SearchView to run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }
}
