package app.alravan;

import android.widget.ViewFlipper;

import co.selmelio.genesis.ux.posts.AlraVan;

import com.google.android.material.tabs.TabLayout;

/**
 * Only onTabSelected acts; the other two do nothing. The browser argument is not kept.
 */
public class TabFlipListener implements TabLayout.OnTabSelectedListener {
    public final ViewFlipper flipper;

    public TabFlipListener(AlraVan browser, ViewFlipper pFlipper) {
        flipper = pFlipper;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // setDisplayedChild wraps out-of-range values: too large shows the first child, negative
        // shows the last.
        flipper.setDisplayedChild(tab.getPosition());
    }
}
