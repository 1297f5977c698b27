/*
 * Wraps a ready-made ItemBrowser view in a fragment: the browser passed to the constructor becomes
 * the fragment's whole content when its view is created.
 */
package app.itemscore2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ux.item.ItemBrowser;

public class ItemBrowserFragment extends Fragment {

    public ItemBrowser itemBrowser;

    public ItemBrowserFragment() {
    }

    public ItemBrowserFragment(final ItemBrowser itemBrowser) {
        this.itemBrowser = itemBrowser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // With the no-argument constructor itemBrowser stays null, so this returns null and the
        // fragment has no view.
        return itemBrowser;
    }
}
