// Stand-in for Google Mobile Ads' NativeAd: the library is not served here; no native ad ever
// loads, so no instance is made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
