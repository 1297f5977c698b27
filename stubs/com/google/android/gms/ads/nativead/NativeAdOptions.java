// Stand-in for Google Mobile Ads' NativeAdOptions: the library is not served here; the options
// of native ad requests, of which none is honoured since no ad loads.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    NativeAdOptions() {}
}
