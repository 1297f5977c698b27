package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selmelio.genesis.ux.user.UserDisplay;
import co.selmelio.genesis.ux.view.CounterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The landing screen comes up filled from the server: contest banner, release counters, leaderboard. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LandingScreenTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void landingScreenShowsContestCountersAndLeaderboard() {
        rule.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainActivityContestLayout).getVisibility());
        assertEquals("Game of the Year", text(activity.findViewById(R.id.mainActivityContestName)));
        assertEquals("Active Contests (1)", text(activity.findViewById(R.id.mainActivityContestLabel)));

        // Seeded: three upcoming games, two on alice's devices, two in her backlog.
        assertEquals("3", counter(activity, R.id.homeCounterViewReleasesAll));
        assertEquals("2", counter(activity, R.id.homeCounterViewReleasesPlatforms));
        assertEquals("2", counter(activity, R.id.homeCounterViewReleasesBacklog));

        List<String> names = new ArrayList<>();
        ViewGroup board = activity.findViewById(R.id.mainActivityLeaderboard);
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof UserDisplay) {
                names.add(text(((UserDisplay) board.getChildAt(i)).textView));
            }
        }
        assertEquals(List.of("bobby", "alice", "carol"), names);
    }

    @Test
    public void aGuestsCountersLeadToOnboarding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        assertEquals("3", counter(activity, R.id.homeCounterViewReleasesAll));
        assertEquals("0", counter(activity, R.id.homeCounterViewReleasesPlatforms));
        activity.findViewById(R.id.homeCounterViewReleasesPlatforms).performClick();
        assertEquals(co.selmelio.genesis.onboarding.OnboardingActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.mainActivityNotLoggedMessage).isShown());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String counter(MainActivity activity, int id) {
        return text(((CounterView) activity.findViewById(id)).valueSwitcher.getCurrentView());
    }
}
