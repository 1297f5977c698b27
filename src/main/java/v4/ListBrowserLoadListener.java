/*
 * Runs when the paged list has finished loading. It stops the browser's pull-to-refresh spinner
 * and hides both the first-load view and the loading bar, so a refresh and the first load finish
 * the same way.
 */
package v4;

import android.util.Log;
import android.view.View;

import list.PagedListView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.list.ListBrowser;

public class ListBrowserLoadListener implements PagedListView.LoadedListener {
    public final ListBrowser browser;

    public ListBrowserLoadListener(ListBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onLoaded() {
        Log.i("LISTBROWSER", "Loaded in view!!!");
        browser.refreshLayout.setRefreshing(false);
        browser.findViewById(R.id.listItemBrowserLoading).setVisibility(View.GONE);
        browser.loadingBar.setVisibility(View.GONE);
    }
}
