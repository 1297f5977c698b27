/*
 * Value type whose constructor takes an ad format and a configuration bundle, both marked
 * non-null.
 */
package v7;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdFormat;

public class AdConfigBundle {
    public AdConfigBundle(@RecentlyNonNull AdFormat cfg,
                          @RecentlyNonNull Bundle config) {}
}
