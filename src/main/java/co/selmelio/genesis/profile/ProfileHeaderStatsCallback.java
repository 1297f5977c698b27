/*
 * Fills the profile header's stats from the controller's stats response: views, rank and points,
 * each shown with its label. After the stats are filled, it schedules ProfileHeaderTourStarter 500
 * ms later on the main thread. The stats section is made visible after a response and hidden when
 * stats fail.
 */
package co.selmelio.genesis.profile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.IntChangeView.IntChangeView;

import app.social.ProfileController;

import org.json.JSONObject;

public class ProfileHeaderStatsCallback implements ProfileController.ProfileStatsListener {
	public final ProfileHeader header;
	public final Activity activity;

	public ProfileHeaderStatsCallback(ProfileHeader profileHeader, Activity activity) {
		this.header = profileHeader;
		this.activity = activity;
	}

	@Override public void onStats(JSONObject stats) {
		try {
			Log.i("USERSTATS", stats.toString());

			IntChangeView userViews = header.view.findViewById(R.id.profileViews);
			JSONObject userViewStats = stats.getJSONObject("hits");

			try {
				// If "today" is an object, shows total impressions with today's change. Otherwise,
				// non-null impressions are shown with a change of 0. A missing "today" or
				// impressions value throws and falls back to "None yet".
				if (userViewStats.get("today") instanceof JSONObject) {
					userViews.showValues("Views: ", userViewStats.getInt("impressions"),
							userViewStats.getJSONObject("today").getInt("impressions"));
				} else if (!userViewStats.isNull("impressions")) {
					userViews.showValues("Views: ", userViewStats.getInt("impressions"), 0);
				} else {
					userViews.showTextValues("Views: ", "None yet");
				}
			} catch (Exception e) {

				userViews.showTextValues("Views: ", "None yet");
			}
			userViews.setVisibility(View.VISIBLE);

			JSONObject userRank = stats.getJSONObject("rank");
			String position = userRank.getString("pos");
			IntChangeView userRankView = header.view.findViewById(R.id.profileRank);
			// matches needs the whole string to equal "unranked". Any other non-numeric position
			// makes Integer.valueOf throw, which skips points and the tour.
			if (position.matches("unranked")) {
				userRankView.showTextValues("Rank: ", "Unranked");
			} else {
				userRankView.showOrdinalValues("Rank: ", Integer.valueOf(position), 0);
			}
			userRankView.setVisibility(View.VISIBLE);

			JSONObject userPoints = stats.getJSONObject("points");
			IntChangeView userPointsView = header.view.findViewById(R.id.profilePoints);
			// recent may contain thousands separators; for example, "1,250" is stripped to "1250"
			// and parsed as 1250.
			userPointsView.showValues("Points: ", userPoints.getInt("existing"),
					Integer.parseInt(userPoints.getString("recent").replace(",", "")));

			userPointsView.setVisibility(View.VISIBLE);

			// Start the profile header tour
			new Handler(Looper.getMainLooper()).postDelayed(new ProfileHeaderTourStarter(this), 500);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when parsing failed above, so the section can appear with only the views that
		// were filled.
		header.view.findViewById(R.id.viewItemInfoSpecs).setVisibility(View.VISIBLE);
	}

	@Override public void onStatsFailed() {
		Log.w("USERSTATS", "No stats were found!");

		// Hide Entire Profile Stats section if none were found
		header.view.findViewById(R.id.viewItemInfoSpecs).setVisibility(View.GONE);
	}
}
