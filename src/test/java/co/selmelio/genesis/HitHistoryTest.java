package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.State;

/** The drawer's views counter opens the chart of my post views. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HitHistoryTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theViewsCounterOpensTheGrowthChart() {
        Intent open = LeaderboardTest.tapDrawerCounter(rule, R.id.userProfileHeaderViews);
        assertEquals(UserHitHistory.class.getName(), open.getComponent().getClassName());
        UserHitHistory activity = Robolectric.buildActivity(UserHitHistory.class, open).setup().get();
        rule.settle();
        assertEquals("Your Post View Growth", activity.getTitle().toString());
        LineChart chart = activity.findViewById(R.id.userHitHistoryChart);
        ILineDataSet views = chart.getData().getDataSets().get(0);
        assertEquals("Total Views", views.getLabel());
        State.User alice = rule.server.state.byName("alice");
        assertEquals(alice.hits.size(), views.getEntryCount());
        // The last point is today's total; the first is it less the views of the days after the first.
        assertEquals(alice.impressions, views.getEntryForIndex(6).getY(), 0.01);
        assertEquals(alice.impressions - alice.hits.values().stream().skip(1).mapToInt(Integer::intValue).sum(), views.getEntryForIndex(0).getY(), 0.01);
    }

    @Test
    public void aUserWithoutHistoryGetsAnEmptyChart() {
        // Logged out, the id is -1: the server knows no such user and the chart stays empty.
        UserHitHistory activity = Robolectric.buildActivity(UserHitHistory.class).setup().get();
        rule.settle();
        assertNull(((LineChart) activity.findViewById(R.id.userHitHistoryChart)).getData());
    }
}
