package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import co.selmelio.genesis.R;

import com.google.android.gms.ads.AdView;

import i8.m_2;

import java.util.ArrayList;

import m7.e;
import m7.f_2;
import m7.i_2;

import snapshot.co_2;
import snapshot.gn;
import snapshot.gq;
import snapshot.hm;
import snapshot.hq;
import snapshot.jn;
import snapshot.ln;
import snapshot.m30;
import snapshot.pm;
import snapshot.s00;
import snapshot.vp;
import snapshot.wp;

import t7.e1_2;

/**
 * Keeps an inventory of ad views. It requests native ads through the loader, adds a banner when a
 * load reports an error, and spaces out loads by refreshIntervalSeconds.
 */
public class NativeAdManager {

    public m7.d_2 adLoader;

    public ArrayList<View> adViews = new ArrayList<>();
    public int threshold = 5;

    public int retryCount = 0;

    public long lastLoadTimeSeconds = 0;
    public int refreshIntervalSeconds = 60; // 1 min minimum between load ads

    public boolean adBlocked = false;

    public interface AdsReadyListener {
        void onAdsReady();
    }

    /**
     * Returns null on an empty inventory. Math.random() is in [0, 1), so the index is always
     * 0..size-1; with size 3 it is 0, 1 or 2.
     */
    public View pickRandomView() {
        if (adViews.size() == 0) return null;

        int randomIdx = (int) Math.floor(Math.random() * adViews.size());
        Log.i("ADVIEW", "Load from inventory: " + randomIdx);
        return adViews.get(randomIdx);
    }

    /**
     * Each call starts from an empty inventory. readyListener fires only if the inventory is
     * non-empty when this method returns; a banner added later by the error callback does not
     * trigger it.
     */
    public void loadAds(final Context context, int maxToLoad, final AdsReadyListener readyListener) {
        adViews.clear();

        if (adBlocked && adViews.size() == 0) {
            TextView adBlockBlurb = new TextView(context.getApplicationContext());
            adBlockBlurb.setText("Please disable your ad blocker!");
            adBlockBlurb.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            adViews.add(adBlockBlurb);
        }

        // With threshold 5 and at most 5 views held, any request above 3 is cut to 2. For example,
        // 4 becomes 2 and 3 stays 3.
        if (threshold >= adViews.size() && maxToLoad > 3) maxToLoad = 2;

        Context clientContext =
                context.getApplicationContext();

        String adUnitId = context.getResources().getString(R.string.adMobAdNative);
        m_2.i(clientContext, "context cannot be null");
        jn clientApi = ln.f.b;
        s00 adapterCreator = new s00();
        co_2 builder = (co_2) new gn(clientApi, clientContext, adUnitId, adapterCreator).d(clientContext, false);

        m7.c_2 adListener = new m7.c_2() {
            @Override
            public void c(i_2 adError) {
                // error code 0 is taken as a sign of an ad blocker, anything else falls back to a banner
                if (adError.a != 0) {
                    // This runs after loadAds has returned, so the banner lands in whatever
                    // inventory the latest call built.
                    AdView mAdView = new AdView(context.getApplicationContext());
                    mAdView.setAdSize(f_2.h);
                    String banAdUnitId = context.getResources().getString(R.string.adMobAdBanner);
                    mAdView.setAdUnitId(banAdUnitId);

                    e.a_2 adRequestBuilder = new e.a_2();

                    adRequestBuilder.a.a.add("video games");
                    e adRequest = new e(adRequestBuilder);

                    mAdView.a(adRequest);
                    adViews.add(mAdView);
                } else {
                    // Nothing here resets this, so every later loadAds call seeds the inventory
                    // with the ad-blocker notice.
                    adBlocked = true;
                }
                Log.e("ADFAIL", adError.a + ": " + adError.b);
                Log.w("ADFAIL", "Falling back to banner ad");
            }
        };

        try {
            builder.D0(new hm(adListener));
        } catch (RemoteException ex) {
            e1_2.k("Failed to set AdListener.", ex);
        }

        y7.b_2.c_2 nativeAdListener = new y7.b_2.c_2() {};
        try {
            builder.E0(new m30(nativeAdListener));
        } catch (RemoteException ex) {
            e1_2.k("Failed to add google native ad listener", ex);
        }

        m7.d_2 loader;
        try {
            loader = new m7.d_2(clientContext, builder.b(), pm.a);
        } catch (RemoteException ex) {
            e1_2.h("Failed to build AdLoader.", ex);
            // If building the loader throws, a loader around a placeholder is used, so adLoader is
            // never left null by this method.
            hq fallbackLoader = new hq();
            loader = new m7.d_2(clientContext, new gq(fallbackLoader), pm.a);
        }
        adLoader = loader;

        // The first call always loads, since lastLoadTimeSeconds starts at 0. With last 1000 and
        // interval 60, now 1061 loads (1000 < 1001) but now 1060 does not (1000 < 1000 is false).
        if (lastLoadTimeSeconds < (System.currentTimeMillis() / 1000L) - refreshIntervalSeconds) {
            Log.i("ADVIEW", "Populating with more ads since it's been " + refreshIntervalSeconds + " second(s)");
            m7.d_2 currentLoader = adLoader;
            vp requestBuilder = new vp();
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            wp request = new wp(requestBuilder);
            try {
                currentLoader.c.o3(currentLoader.a.a(currentLoader.b, request), maxToLoad);
            } catch (RemoteException ex) {
                e1_2.h("Failed to load ads.", ex);
            }
            // This is set even when the load call threw, so a failed attempt also waits out the
            // interval.
            lastLoadTimeSeconds = (System.currentTimeMillis() / 1000L);
        }

        if (adViews.size() > 0) {
            readyListener.onAdsReady();
        }
    }
}
