package app.callbacks;

import app.ads.NativeAdManager;

/**
 * Listener marking the adapter's ads as loaded once NativeAdManager reports them ready
 */
public class PostAdapterAdListener implements NativeAdManager.AdsReadyListener {
    public final PostAdapter adapter;

    public PostAdapterAdListener(PostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdsReady() {
        // Until this is set, ad slots are bound without inserting an ad view.
        adapter.adLoaded = true;
    }
}
