/*
 * Handles pull-to-refresh by replacing the adapter's items with a new empty list and binding it
 * again to the browser's recycler view, with item/list/browse.php and empty parameters.
 */
package v4;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import list.PagedListView;

import co.selmelio.genesis.ux.item.list.ListBrowser;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListBrowserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ListBrowser browser;
    public final PagedListView adapter;

    public ListBrowserRefreshListener(ListBrowser browser, PagedListView adapter) {
        this.browser = browser;
        this.adapter = adapter;
    }

    @Override
    public void onRefresh() {
        adapter.items = new ArrayList<>();
        adapter.bind(browser.recyclerView, "item/list/browse.php", new JSONObject());
    }
}
