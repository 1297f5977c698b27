/*
 * Generic callback given the loaded mediation ad; its one method uses MediationAdT, and the
 * callback type parameter is declared but not used.
 */
package v7;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface MediationAdLoadListener<MediationAdT, MediationAdCallbackT> {
    void onAdLoaded(@RecentlyNonNull MediationAdT mediationAd);
}
