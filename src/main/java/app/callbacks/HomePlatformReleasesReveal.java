/*
 * Runnable that logs and then makes the home screen's platform releases counter visible, so it has
 * to run where the activity's views may be touched.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;

public class HomePlatformReleasesReveal implements Runnable {

    public final MainActivity activity;

    public HomePlatformReleasesReveal(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        Log.i("HOME", "Show platform releases");
        activity.findViewById(R.id.homeCounterViewReleasesPlatforms).setVisibility(View.VISIBLE);
    }
}
