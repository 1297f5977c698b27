/*
 * Forwards a switch's checked state to the browser's setFilterFollowed, which handles the
 * followed-only filter instead of a plain field write here.
 */
package app.alravan;

import android.widget.CompoundButton;

import co.selmelio.genesis.ux.posts.AlraVan;

public final class FollowedFilterListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;
        pb.setFilterFollowed(isChecked);
    }

    public FollowedFilterListener(AlraVan pBrowser) {
        this.browser = pBrowser;
    }
}
