/*
 * Runs on the main thread through uiHandler and attaches each view the parse task collected to the
 * achievement list, in the order they were collected.
 */
package co.selmelio.genesis.ux.Achievements;

import android.view.View;

public class AddAchievementViewsTask implements Runnable {

    public final AchievementParseTask parseTask;

    public AddAchievementViewsTask(AchievementParseTask parseTask) {
        this.parseTask = parseTask;
    }

    @Override
    public void run() {
        for (int j = 0; j < parseTask.callback.views.size(); j++) {
            parseTask.callback.achievementList.addView((View) parseTask.callback.views.get(j));
        }
    }
}
