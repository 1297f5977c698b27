package v7;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import m7.MediationAd;

@ParametersAreNonnullByDefault
public interface MediationAdLoadListener<MediationAdT, MediationAdCallbackT> {
    void onAdLoaded(@RecentlyNonNull MediationAd mediationAd);
}
