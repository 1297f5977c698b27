package app.alravan;

import android.view.View;

import app.posts.AlraVan2;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Loaded callback of a AlraVan: hides the empty view and the spinner. A target of the wrong type
 * throws ClassCastException.
 */
public final class ConfigLoadCallback implements AlraVan2.LoadedListener {
    @Override
    public final void onLoaded() {
        AlraVan browser = (AlraVan)this.target;
        browser.nothingFoundView.setVisibility(View.GONE);
        browser.progressView.setVisibility(View.GONE);
    }

    public final Object target;

    public ConfigLoadCallback(Object pTarget) {
        this.target = pTarget;
    }
}
