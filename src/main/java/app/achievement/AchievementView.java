/*
 * Shows one achievement as a row. The constructor inflates the row layout into this view once and
 * keeps the result in rootView, which bindAchievement searches each time it fills the row.
 * bindAchievement writes the name and description, then shows either the earned state (achieved
 * mark, plus an award count when there is more than one) or the unearned state (a progress bar, or
 * nothing when there is no goal). It returns whether the achievement counts as earned.
 */
package app.achievement;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import com.skydoves.progressview.ProgressView;

public class AchievementView extends LinearLayout {
    public Context context;
    public View rootView;

    public AchievementView(final Context context) {
        super(context);
        this.context = context;
        rootView = inflate(context, R.layout.achievement_view, this);
    }

    /**
     * Earned means the goal is positive and progress has reached it, or the achievement was
     * awarded at least once. For example, goal 10, progress 4 and timesAwarded 0 is unearned: the
     * bar shows "40% (4/10)" and the method returns false. All three Integer arguments get unboxed
     * on every path, so a null among them throws NullPointerException.
     */
    public boolean bindAchievement(String name, String description, Integer progress, Integer timesAwarded, Integer goal) {
        boolean achieved = true;

        ((TextView) rootView.findViewById(R.id.achievementViewName)).setText(name);
        ((TextView) rootView.findViewById(R.id.achievementViewDescription)).setText(description);

        if ((goal <= progress && goal > 0) || timesAwarded > 0) {
            rootView.findViewById(R.id.achievementViewAchieved).setVisibility(VISIBLE);
            // A count of 0 or 1 is not shown. A count of 0 still reaches this branch when the goal
            // was met by progress alone.
            if (timesAwarded <= 1) {
                rootView.findViewById(R.id.achievementViewTimesAwarded).setVisibility(GONE);
                rootView.findViewById(R.id.achievementViewProgress).setVisibility(GONE);
            } else {
                ((TextView) rootView.findViewById(R.id.achievementViewTimesAwarded)).setText(timesAwarded + "");
                rootView.findViewById(R.id.achievementViewTimesAwarded).setVisibility(VISIBLE);
            }
        } else {
            rootView.findViewById(R.id.achievementViewAchieved).setVisibility(INVISIBLE);
            rootView.findViewById(R.id.achievementViewTimesAwarded).setVisibility(INVISIBLE);
            // A goal of 0 has nothing to measure, so the bar is removed from the layout instead of
            // dividing by zero below.
            if (goal == 0) {
                rootView.findViewById(R.id.achievementViewProgress).setVisibility(GONE);
            } else {
                ProgressView progressView = (ProgressView) rootView.findViewById(R.id.achievementViewProgress);
                progressView.setMax(goal);
                progressView.setProgress(progress);
                // The float cast keeps the fraction: 4 / 10 in int arithmetic would give 0%, while
                // 0.4f * 100 rounds to 40.
                progressView.setLabelText(Math.round((float) progress / goal * 100.0) + "% (" + progress + "/" + goal + ")");
                progressView.setVisibility(VISIBLE);
            }
            achieved = false;
        }
        return achieved;
    }
}
