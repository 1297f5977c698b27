/*
 * Callback that receives a Context once one becomes available.
 */
package v7;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public interface ContextListener {
    void onContextAvailable(@RecentlyNonNull Context context);
}
