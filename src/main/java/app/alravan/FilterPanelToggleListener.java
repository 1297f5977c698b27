/*
 * Click handler that shows or hides the filter panel. The flipper and its tab strip change
 * together, and the choice depends only on the flipper's visibility.
 */
package app.alravan;

import android.view.View;
import android.widget.ViewFlipper;

import co.selmelio.genesis.ux.posts.AlraVan;

import com.google.android.material.tabs.TabLayout;

public class FilterPanelToggleListener implements View.OnClickListener {
    public final ViewFlipper flipper;
    public final TabLayout tabLayout;

    public FilterPanelToggleListener(AlraVan browser, ViewFlipper pFlipper, TabLayout pTab) {
        flipper = pFlipper;
        tabLayout = pTab;
    }

    @Override
    public void onClick(View view) {
        // INVISIBLE counts as hidden too, so a click from that state shows both views.
        if(flipper.getVisibility() != View.VISIBLE) {
            flipper.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        else {
            flipper.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }
}
