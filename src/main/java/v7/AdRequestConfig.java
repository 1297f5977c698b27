/*
 * Base constructor shape shared by the ad request classes in this package: context, ad unit id,
 * extras and targeting bundles, a test flag, a location, gender and child-directed int codes, a
 * request agent and custom data. The class annotation makes parameters non-null by default.
 */
package v7;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class AdRequestConfig {
    public AdRequestConfig(@RecentlyNonNull Context context,
                           @RecentlyNonNull String adUnitId,
                           @RecentlyNonNull Bundle adNetworkExtras,
                           @RecentlyNonNull Bundle customTargeting,
                           boolean testDevice,
                           Location location,
                           int gender,
                           int childDirected,
                           String requestAgent,
                           @RecentlyNonNull String customData) {}
}
