/*
 * Drives the app from the landing screen's drawer to the rankings screen and its help, under
 * Robolectric with a paused main looper and a ServerRule behind it. tapDrawerCounter logs in,
 * builds MainActivity, opens the drawer and clicks a header counter, then returns the Intent that
 * the click would start. The test builds UserLeaderboards from that Intent, checks its title and
 * first row, and follows its help item to FAQ.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The drawer's rank opens the leaderboard, which lists the ranked users in order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LeaderboardTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Opens the landing screen's drawer as alice and taps one of the header's counters. */
    static Intent tapDrawerCounter(ServerRule rule, int counterId) {
        rule.loginAs("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // The drawer is never dragged open in the test, so its opened callback is called directly
        // on the navigation view before any counter is clicked.
        main.navMenuController.headerListener.onDrawerOpened(main.navigationView);
        rule.settle();
        main.navigationView.getHeaderView(0).findViewById(counterId).performClick();
        // Robolectric records started activities instead of launching them, so this hands back the
        // recorded Intent, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theRankCounterOpensTheRankings() {
        Intent open = tapDrawerCounter(rule, R.id.userProfileHeaderRank);
        assertEquals(UserLeaderboards.class.getName(), open.getComponent().getClassName());
        UserLeaderboards activity = Robolectric.buildActivity(UserLeaderboards.class, open).setup().get();
        rule.settle();
        assertEquals("Current Rankings", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.userLeaderboardItems);
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out the list gives it a size, so it binds rows; without this,
        // getChildAt(0) has no child to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.userLeaderboardItemRank)).getText().toString());
        assertEquals("510", ((TextView) list.getChildAt(0).findViewById(R.id.userLeaderboardItemPoints)).getText().toString());

        // Help opens the leaderboard's questions.
        shadowOf(activity).clickMenuItem(R.id.userLeaderboardHelp);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQ.class.getName(), faq.getComponent().getClassName());
        assertEquals(activity.getResources().getStringArray(R.array.faq_user_leaderboards_questions).length,
                faq.getStringArrayExtra("resource").length);
    }
}
