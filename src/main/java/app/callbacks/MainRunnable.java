package app.callbacks;

import android.util.Log;

import app.api.ItemTypeConfig;
import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;

import messaging.IntentServiceConnection;
import scheduling.WorkInitializer;

/**
 * action selects both the work and the type holder must have: 0 expects a MainActivity, 1 a
 * WorkInitializer, and any other value an IntentServiceConnection.BindRequest.
 */
public final class MainRunnable implements Runnable {
    public final int action;
    public final Object holder;

    public MainRunnable(Object object, int n) {
        this.action = n;
        this.holder = object;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                MainActivity mainActivity = (MainActivity)this.holder;
                ItemTypeConfig config = new ItemTypeConfig(mainActivity.getApplicationContext());
                // Platform releases are updated only when a "game" config exists. Otherwise
                // nothing happens.
                if (config.configs.containsKey("game")) {
                    Log.i("HOME", "Got platform releases");
                    mainActivity.findViewById(R.id.homeCounterViewReleasesPlatforms).post(new PlatformReleasesUpdater(mainActivity));
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                ((WorkInitializer)this.holder).guard.runCriticalSection(new PostTagListener((WorkInitializer)this.holder));
                return;
            }
        }
        // Reached only for actions other than 0 and 1, since those return. It logs the slow intent
        // and finishes the request.
        IntentServiceConnection.BindRequest request = (IntentServiceConnection.BindRequest)this.holder;
        Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " App may get closed.");
        request.finish();
    }
}
