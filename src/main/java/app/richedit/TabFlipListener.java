/*
 * Switches the view flipper to the child whose index equals the selected tab's position, so tab
 * order must match child order; reselecting or unselecting a tab does nothing.
 */
package app.richedit;

import android.widget.ViewFlipper;

import com.google.android.material.tabs.TabLayout;

public class TabFlipListener implements TabLayout.OnTabSelectedListener {
    public final ViewFlipper flipper;

    public TabFlipListener(VideoEmbedDialog dialog, ViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) { this.flipper.setDisplayedChild(tab.getPosition()); }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }
    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
