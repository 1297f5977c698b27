package app.richedit;

import android.widget.ViewFlipper;

import com.google.android.material.tabs.TabLayout;

public class TabFlipListener implements TabLayout.d_2 {
    public final ViewFlipper flipper;

    public TabFlipListener(VideoEmbedDialog dialog, ViewFlipper flipper) {
        this.flipper = flipper;
    }

    /**
     * Tab order must match the flipper's child order, because the selected tab's index picks the
     * page.
     */
    @Override
    public void c(TabLayout.g_2 tab) { this.flipper.setDisplayedChild(tab.d); }
    @Override
    public void a(TabLayout.g_2 tab) { }
    @Override
    public void b(TabLayout.g_2 tab) { }
}
