/*
 * Runnable whose action 0 reads the item type configuration. If that configuration has a game
 * entry, it posts a HomePlatformReleasesReveal onto the platform-releases counter view of the held
 * MainActivity.
 */
package app.callbacks;

import android.util.Log;

import app.api.ItemTypeConfig;
import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;

/**
 * action selects both the work and the type holder must have: 0 expects a MainActivity. Other
 * values do nothing.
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
                // Without a game entry nothing is posted, so the platform releases reveal never
                // runs.
                if (config.configs.containsKey("game")) {
                    Log.i("HOME", "Got platform releases");
                    // Posting through the view queues the reveal on that view's UI-thread message
                    // queue instead of running it here.
                    mainActivity.findViewById(R.id.homeCounterViewReleasesPlatforms).post(new HomePlatformReleasesReveal(mainActivity));
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
