/*
 * Sets the browser's sortType to best when its button becomes checked; an unchecked event leaves
 * sortType as it is.
 */
package co.selmelio.genesis.ux.item;

import android.widget.CompoundButton;

public class BestSortListener implements CompoundButton.OnCheckedChangeListener {
    public final ItemBrowser browser;

    public BestSortListener(ItemBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            browser.sortType = ItemBrowser.SortType.best;
        }
    }
}
