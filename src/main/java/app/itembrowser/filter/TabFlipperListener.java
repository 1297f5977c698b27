package app.itembrowser.filter;

import android.widget.ViewFlipper;

import co.selmelio.genesis.ux.item.ItemBrowser;

import com.google.android.material.tabs.TabLayout;

/**
 * Only c does anything; a and b are deliberately empty.
 */
public class TabFlipperListener implements TabLayout.d_2 {
    public final ViewFlipper flipper;

    public TabFlipperListener(ItemBrowser browser, ViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public void a(TabLayout.Tab tab) {

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    @Override
    public void c(TabLayout.Tab tab) {
        // Shows the flipper child at index tab.d, so tab order must match child order.
        this.flipper.setDisplayedChild(tab.d);
    }
}
