/*
 * Puts ItemBrowser into worst sort order when its button is checked; an unchecked event leaves the
 * current sortType untouched.
 */
package co.selmelio.genesis.ux.item;

import android.widget.CompoundButton;

public class WorstSortListener implements CompoundButton.OnCheckedChangeListener {
    public final ItemBrowser browser;

    public WorstSortListener(ItemBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            browser.sortType = ItemBrowser.SortType.worst;
        }
    }
}
