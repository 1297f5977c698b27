/*
 * Keeps an inventory of ad views that screens draw from at random, filling it with AdMob native
 * ads and falling back to a banner ad when a native load fails. loadAds clears the inventory, and
 * it adds an ad-blocker notice when an earlier failure marked ads as blocked. It then starts a
 * load only if the refresh interval has passed since the last one. The failure callback may add
 * its banner after loadAds has already returned.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import co.selmelio.genesis.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

public class NativeAdManager {

    public AdLoader adLoader;

    /**
     * Every entry comes from loadAds or from its failure callback, and each loadAds call clears
     * the list first.
     */
    public ArrayList<View> adViews = new ArrayList<>();
    /**
     * Compared with the inventory size to cap a load: with 0 or 1 views, which is always the case
     * after the clear, a maxToLoad above 3 drops to 2.
     */
    public int threshold = 5;

    public int retryCount = 0;

    /**
     * Epoch seconds of the last started load; 0 lets the first call through at once.
     */
    public long lastLoadTimeSeconds = 0;
    public int refreshIntervalSeconds = 60; // 1 min minimum between load ads

    /**
     * Set when a load fails with error code 0; the next loadAds call then shows a text notice
     * instead of ads.
     */
    public boolean adBlocked = false;

    public interface AdsReadyListener {
        void onAdsReady();
    }

    /**
     * Returns null on an empty inventory. Otherwise the index is floor(random × size), which is
     * uniform over 0 to size − 1; with 3 views, a random value of 0.7 gives floor(2.1) = 2.
     */
    public View pickRandomView() {
        if (adViews.size() == 0) return null;

        int randomIdx = (int) Math.floor(Math.random() * adViews.size());
        Log.i("ADVIEW", "Load from inventory: " + randomIdx);
        return adViews.get(randomIdx);
    }

    public void loadAds(final Context context, int maxToLoad, final AdsReadyListener readyListener) {
        // The views from the previous call are dropped, so the size check below always sees an
        // empty list.
        adViews.clear();

        if (adBlocked && adViews.size() == 0) {
            TextView adBlockBlurb = new TextView(context.getApplicationContext());
            adBlockBlurb.setText("Please disable your ad blocker!");
            adBlockBlurb.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            adViews.add(adBlockBlurb);
        }

        // For example, maxToLoad 5 becomes 2, while maxToLoad 3 stays 3.
        if (threshold >= adViews.size() && maxToLoad > 3) maxToLoad = 2;

        Context clientContext =
                context.getApplicationContext();

        String adUnitId = context.getResources().getString(R.string.adMobAdNative);
        AdLoader.Builder builder = new AdLoader.Builder(clientContext, adUnitId);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // error code 0 is taken as a sign of an ad blocker, anything else falls back to a banner
                if (adError.getCode() != 0) {
                    // The banner is built on the application context and added to the inventory
                    // before it finishes loading.
                    AdView mAdView = new AdView(context.getApplicationContext());
                    mAdView.setAdSize(AdSize.BANNER);
                    String banAdUnitId = context.getResources().getString(R.string.adMobAdBanner);
                    mAdView.setAdUnitId(banAdUnitId);

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                    adRequestBuilder.addKeyword("video games");
                    AdRequest adRequest = adRequestBuilder.build();

                    mAdView.loadAd(adRequest);
                    adViews.add(mAdView);
                } else {
                    adBlocked = true;
                }
                Log.e("ADFAIL", adError.getCode() + ": " + adError.getMessage());
                Log.w("ADFAIL", "Falling back to banner ad");
            }
        };

        builder.withAdListener(adListener);

        NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
            }
        };
        builder.forNativeAd(nativeAdListener);

        adLoader = builder.build();

        // Loads only when the last load is more than the interval in the past; with now = 1000,
        // last = 950 and interval 60, 950 < 940 is false and no request is sent.
        if (lastLoadTimeSeconds < (System.currentTimeMillis() / 1000L) - refreshIntervalSeconds) {
            Log.i("ADVIEW", "Populating with more ads since it's been " + refreshIntervalSeconds + " second(s)");
            adLoader.loadAds(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build(), maxToLoad);
            // This is set even when the load fails, so a failed attempt also waits out the
            // interval.
            lastLoadTimeSeconds = (System.currentTimeMillis() / 1000L);
        }

        // Only views present at this point count, so the listener does not fire for a banner that
        // a later failure callback adds.
        if (adViews.size() > 0) {
            readyListener.onAdsReady();
        }
    }
}
