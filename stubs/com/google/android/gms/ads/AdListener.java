// Stand-in for Google Mobile Ads' AdListener: the library is not served here; since an ad never
// fills, a failed load is the only event it is told of.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {}
}
