/*
 * Pairs a row view with the item browser it belongs to and serves as the adapter's item selection
 * listener. It declares no methods of its own.
 */
package app.itembrowser.filter;

import android.view.View;

import app.browse.ItemBrowserAdapter;

import co.selmelio.genesis.ux.item.ItemBrowser;

public class ItemRowHolder implements ItemBrowserAdapter.ItemSelectionListener {
    public final View view;
    public final ItemBrowser browser;

    public ItemRowHolder(ItemBrowser browser, View v) {
        this.browser = browser;
        this.view = v;
    }
}
