package app.alravan;

import android.widget.ViewFlipper;

import co.selmelio.genesis.ux.posts.AlraVan;

import com.google.android.material.tabs.TabLayout;

/**
 * Only c acts; a and b do nothing. The browser argument is not kept.
 */
public class TabFlipListener implements TabLayout.d_2 {
    public final ViewFlipper flipper;

    public TabFlipListener(AlraVan browser, ViewFlipper pFlipper) {
        flipper = pFlipper;
    }

    @Override
    public void a(TabLayout.g_2 tab) {

    }

    @Override
    public void b(TabLayout.g_2 tab) {

    }

    @Override
    public void c(TabLayout.g_2 tab) {
        // setDisplayedChild wraps out-of-range values: too large shows the first child, negative
        // shows the last.
        flipper.setDisplayedChild(tab.d);
    }
}
