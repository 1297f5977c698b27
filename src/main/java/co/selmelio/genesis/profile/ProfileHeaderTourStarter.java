/*
 * Runs on the main thread after stats load. It gives the header its shared preferences, starts the
 * tour, then marks tourKey as true so later starts return early.
 */
package co.selmelio.genesis.profile;

import android.content.Context;

public class ProfileHeaderTourStarter implements Runnable {
	public final ProfileHeaderStatsCallback statsCallback;

	public ProfileHeaderTourStarter(ProfileHeaderStatsCallback statsCallback) {
		this.statsCallback = statsCallback;
	}

	@Override
	public void run() {
		statsCallback.header.prefs =
				statsCallback.activity.getSharedPreferences("selmeLioPrefs", Context.MODE_PRIVATE);
		ProfileHeader.startTour(statsCallback.header, statsCallback.activity);
		statsCallback.header.prefs.edit().putBoolean(statsCallback.header.tourKey, true).apply();
	}
}
