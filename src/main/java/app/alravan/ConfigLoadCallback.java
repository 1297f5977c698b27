package app.alravan;

import app.posts.AlraVan2;

import co.selmelio.genesis.ux.posts.AlraVan;

import com.google.firebase.perf.config.RemoteConfigManager;

import tasks.SuccessListener;

/**
 * Serves two unrelated callbacks through one target. onLoaded needs a AlraVan and onSuccess a
 * RemoteConfigManager, whose result must be a Boolean.
 */
public final class ConfigLoadCallback implements AlraVan2.LoadedListener, SuccessListener {
    @Override
    public final void onLoaded() {
        AlraVan browser = (AlraVan)this.target;
        browser.nothingFoundView.setVisibility(8);
        browser.progressView.setVisibility(8);
    }

    @Override
    public final void onSuccess(Object result) {
        RemoteConfigManager.a((RemoteConfigManager)this.target, (Boolean) result);
    }

    public final Object target;

    public ConfigLoadCallback(Object pTarget) {
        this.target = pTarget;
    }
}
