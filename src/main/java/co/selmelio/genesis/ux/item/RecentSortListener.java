/*
 * Changes ItemBrowser's sortType to recent when the watched button turns checked; unchecking is
 * ignored, so only a checked button's listener writes the value.
 */
package co.selmelio.genesis.ux.item;

import android.widget.CompoundButton;

public class RecentSortListener implements CompoundButton.OnCheckedChangeListener {
    public final ItemBrowser browser;

    public RecentSortListener(ItemBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            browser.sortType = ItemBrowser.SortType.recent;
        }
    }
}
