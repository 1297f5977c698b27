/*
 * Read-only view of ad targeting data such as location, keywords, gender and a family flag,
 * together with deprecated birthday, age and test-device getters. Getters marked non-null must not
 * return null.
 */
package v7;

import android.location.Location;

import androidx.annotation.RecentlyNonNull;

import java.util.Date;
import java.util.Set;

@Deprecated
public interface AdTargetingOptions {
    @RecentlyNonNull
    Location getLocation();

    boolean isDesignedForFamilies();

    @RecentlyNonNull
    Set<String> getKeywords();

    @Deprecated
    @RecentlyNonNull
    Date getBirthday();

    int getGender();

    @Deprecated
    int getAgeInYears();

    @Deprecated
    boolean isTestDevice();
}
