package app.itembrowser.filter;

import android.widget.ViewFlipper;

import co.selmelio.genesis.ux.item.ItemBrowser;

import com.google.android.material.tabs.TabLayout;

/**
 * Only onTabSelected does anything; the other two are deliberately empty.
 */
public class TabFlipperListener implements TabLayout.OnTabSelectedListener {
    public final ViewFlipper flipper;

    public TabFlipperListener(ItemBrowser browser, ViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Shows the flipper child at the tab's position, so tab order must match child order.
        this.flipper.setDisplayedChild(tab.getPosition());
    }
}
