/*
 * Ad request configuration built from the base fields plus a legacy request data object.
 * mediationExtraInfo fills the base's customData slot, and legacyRequest is accepted but not
 * passed on. No parameter has its own annotation, so non-null comes only from the class-level
 * default.
 */
package v7;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import snapshot.LegacyRequestData;

@ParametersAreNonnullByDefault
public class LegacyAdRequest extends AdRequestConfig {
    public LegacyAdRequest(Context context,
                           String adUnitId,
                           Bundle adNetworkExtras,
                           Bundle customTargeting,
                           boolean testDevice,
                           Location location,
                           int gender,
                           int childDirected,
                           String requestAgent,
                           String mediationExtraInfo,
                           LegacyRequestData legacyRequest) {
        // gender and childDirected are adjacent ints here as in the base, so a mistake in the
        // order would still compile and silently swap the codes.
        super(
                context,
                adUnitId,
                adNetworkExtras,
                customTargeting,
                testDevice,
                location,
                gender,
                childDirected,
                requestAgent,
                mediationExtraInfo);
    }
}
