// Stand-in for Google Mobile Ads' MediationServerParameters: the library is not served here; the
// base type of a mediation adapter's server parameters, which no adapter reads here.
package com.google.ads.mediation;

public abstract class MediationServerParameters {
}
