/*
 * Radio listener that sets the browser's sortMode to 2 when its button becomes checked. Unchecking
 * does nothing, since the sibling buttons' listeners write their own modes. No reload starts here.
 */
package app.alravan;

import android.widget.CompoundButton;

import co.selmelio.genesis.ux.posts.AlraVan;

import java.util.Objects;

public final class SortModeTwoListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;
        Objects.requireNonNull(pb);
        if(isChecked) {
            try {
                pb.sortMode = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public SortModeTwoListener(AlraVan pBrowser) {
        this.browser = pBrowser;
    }
}
