package app.itembrowser;

import app.browse.ItemBrowserAdapter;

/**
 * The adapter's action listener: gives row actions (such as a saved release date) a way back to
 * the loader that filled the adapter.
 */
public final class LoaderActionListener implements ItemBrowserAdapter.ItemActionListener {
    public final ItemBrowserLoader loader;

    public LoaderActionListener(ItemBrowserLoader loader) {
        this.loader = loader;
    }
}
