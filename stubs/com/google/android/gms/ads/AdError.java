// Stand-in for Google Mobile Ads' AdError: the library is not served here; the error a mediation
// adapter reports when its ad fails to load, which no adapter does here.
package com.google.android.gms.ads;

public class AdError {
}
