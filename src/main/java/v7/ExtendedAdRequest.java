/*
 * Ad request configuration that also accepts native ad options. The constructor passes every other
 * argument to AdRequestConfig in the same order. adapterOptions is not forwarded because the base
 * has no slot for it. requestAgent is marked non-null here, while the base leaves it to the class
 * default.
 */
package v7;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import com.google.android.gms.ads.nativead.NativeAdOptions;

@ParametersAreNonnullByDefault
public class ExtendedAdRequest extends AdRequestConfig {
    public ExtendedAdRequest(@RecentlyNonNull Context context,
                             @RecentlyNonNull String adUnitId,
                             @RecentlyNonNull Bundle adNetworkExtras,
                             @RecentlyNonNull Bundle customTargeting,
                             boolean testDevice,
                             Location location,
                             int gender,
                             int childDirected,
                             @RecentlyNonNull String requestAgent,
                             NativeAdOptions adapterOptions,
                             @RecentlyNonNull String customData) {
        // The order must match AdRequestConfig exactly; gender and childDirected are adjacent
        // ints, so swapping them would still compile.
        super(context,
                adUnitId,
                adNetworkExtras,
                customTargeting,
                testDevice,
                location,
                gender,
                childDirected,
                requestAgent,
                customData);

    }
}
