package co.selmelio.genesis.ux.Achievements;

import app.achievement.AchievementView;

import org.json.JSONObject;

/**
 * Turns the achievements array into views and decides which ones to show, then posts them to the
 * UI thread as one batch.
 */
public class AchievementParseTask implements Runnable {

    public final AchievementListCallback callback;

    public final JSONObject response;

    public AchievementParseTask(AchievementListCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // A missing key or malformed entry aborts the whole parse, and then nothing is posted, not
        // even views already built.
        try {
            // Go through the array and create layout views, add them to the achievements list
            Integer lastFamily = 0;
            // Starts false, so an unbound first entry is skipped whatever its family.
            Boolean lastAchievementBound = false;
            for(int i=0; i < response.getJSONArray("achievements").length(); i++) {
                JSONObject current = response.getJSONArray("achievements").getJSONObject(i);
                AchievementView view = new AchievementView(callback.achievementList.getContext());
                // Missing numeric fields default to 0.
                Integer value = current.optInt("value", 0);
                Integer timeAwarded = current.optInt("timeAwarded", 0);
                Integer target = current.optInt("target", 0);
                // An unbound entry is kept only directly after a bound one of the same family. So
                // each run of bound entries shows at most one unbound entry after it.
                Boolean boundAchievement = view.bindAchievement(
                        current.getString("name"),
                        current.getString("description"),
                        value, timeAwarded, target);
                // Add the achievement if it was bound, or if the previous achievement was bound and in the same family
                if (boundAchievement ||
                        (lastFamily == current.getInt("family")
                                && lastAchievementBound)) {
                    callback.views.add(view);
                }
                // Updated even for skipped entries, so the rule only ever looks one entry back.
                lastFamily = current.getInt("family");
                lastAchievementBound = boundAchievement;
            }
            // After finishing creation move to the UI thread to add our views
            callback.achievementList.uiHandler.post(new AddAchievementViewsTask(this));
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
