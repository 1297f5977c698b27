/*
 * Shows or hides the filter tabs and their flipper together on each click. Only the tab layout's
 * visibility is checked, so any state other than VISIBLE, INVISIBLE included, counts as hidden,
 * and both views are shown.
 */
package app.itembrowser.filter;

import android.view.View;
import android.widget.ViewFlipper;

import co.selmelio.genesis.ux.item.ItemBrowser;

import com.google.android.material.tabs.TabLayout;

public class ToggleFiltersClickListener implements View.OnClickListener {
    public final TabLayout tabLayout;
    public final ViewFlipper flipper;

    public ToggleFiltersClickListener(ItemBrowser browser, TabLayout tabLayout, ViewFlipper flipper) {
        this.tabLayout = tabLayout;
        this.flipper = flipper;
    }

    @Override
    public void onClick(View view) {
        if(this.tabLayout.getVisibility() == View.VISIBLE) {
            // GONE, unlike INVISIBLE, frees the space the views took in the layout.
            this.tabLayout.setVisibility(View.GONE);
            this.flipper.setVisibility(View.GONE);
        } else {
            this.tabLayout.setVisibility(View.VISIBLE);
            this.flipper.setVisibility(View.VISIBLE);
        }
    }
}
