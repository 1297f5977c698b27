package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** My achievements, from the drawer: the ones earned, and the next of each family with its progress. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AchievementsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theDrawerOpensMyAchievements() {
        rule.loginAs("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        main.navigationView.getMenu().performIdentifierAction(R.id.mainNavAchievements, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Achievements.class.getName(), open.getComponent().getClassName());
        Achievements activity = Robolectric.buildActivity(Achievements.class, open).setup().get();
        rule.settle();

        LinearLayout list = activity.findViewById(R.id.achievementsList);
        // alice: 1250 points (two of three point awards and the next), one post (one award and the next),
        // one follower (the first award, and the next).
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(text(list.getChildAt(i), R.id.achievementViewName)).append(';');
        }
        assertEquals("Point Collector 1;Point Collector 2;Point Collector 3;Writer 1;Writer 2;Followed 1;Followed 2;", names.toString());
        View next = list.getChildAt(2);
        assertEquals(View.INVISIBLE, next.findViewById(R.id.achievementViewAchieved).getVisibility());
        assertEquals("Earn 5000 points.", text(next, R.id.achievementViewDescription));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
