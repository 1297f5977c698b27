package app.callbacks;

import android.util.Log;

import ads.InitializationStatus;
import ads.OnInitializationListener;

public final class AdInitListener implements OnInitializationListener {
    /**
     * A shared instance with no state that only logs each adapter's status.
     */
    public static final AdInitListener instance = new AdInitListener();

    public AdInitListener() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.i("ADMOB", "INIT: " + initializationStatus.getAdapterStatusMap().toString());
    }
}
