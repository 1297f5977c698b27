package v7;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import com.google.android.gms.ads.AdError;

@ParametersAreNonnullByDefault
public interface MediationAdLoadListener<MediationAdT, MediationAdCallbackT> {
    void onAdLoaded(@RecentlyNonNull AdError mediationAd);
}
