/*
 * Logs the per-adapter status map, under the ADMOB tag, once the Google Mobile Ads SDK reports
 * that initialization is complete; the static instance lets callers share one listener.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
    public static final AdInitListener instance = new AdInitListener();

    public AdInitListener() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.i("ADMOB", "INIT: " + initializationStatus.getAdapterStatusMap().toString());
    }
}
