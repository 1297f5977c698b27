/*
 * On a pull-to-refresh gesture, reloads the item browser through its loader with the RecyclerView,
 * url and params captured at construction. The same params object is held, not a copy, so changes
 * made to it later are sent on refresh.
 */
package app.itembrowser;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;

/**
 * Pull-to-refresh: loads the browser again from page 1 with the url and params it was loaded with.
 */
public final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ItemBrowserLoader loader;
    public final RecyclerView recyclerView;
    public final String apiUrl;
    public final JSONObject apiParams;

    public PullRefreshListener(ItemBrowserLoader loader, RecyclerView recyclerView, String apiUrl, JSONObject apiParams) {
        this.loader = loader;
        this.recyclerView = recyclerView;
        this.apiUrl = apiUrl;
        this.apiParams = apiParams;
    }

    @Override
    public final void onRefresh() {
        loader.loadBrowser(recyclerView, apiUrl, apiParams);
    }
}
