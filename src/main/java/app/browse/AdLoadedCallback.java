/*
 * Sets the owning adapter's adLoaded flag once the ad manager reports its ads ready; ad rows bound
 * earlier stay empty.
 */
package app.browse;

import app.ads.NativeAdManager;

public class AdLoadedCallback implements NativeAdManager.AdsReadyListener {
    public final ItemBrowserAdapter owner;

    public AdLoadedCallback(ItemBrowserAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onAdsReady() {
        this.owner.adLoaded = true;
    }
}
