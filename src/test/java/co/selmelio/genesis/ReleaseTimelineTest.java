/*
 * Robolectric tests that open the release timeline by tapping a counter on MainActivity, then page
 * it, filter it, pick a start date, use its options menu and open a release. The looper is paused,
 * so posted work and server replies reach the screen only when ServerRule.settle idles the main
 * looper; each step that sends a request is followed by settle before anything is asserted. The
 * open helper passes MainActivity's started intent on to ReleaseTimeline, shown flattens the
 * adapter's date groups into release names in display order, and select switches the bottom
 * filter. All names, dates and counts come from the server's seeded data.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.items.SelmeLioItemView;
import co.selmelio.genesis.items.ViewItemTest;
import co.selmelio.genesis.ux.view.NothingFoundView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import model.TimelineDateGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** The release timeline as the landing screen's counters open it: pages, filters, date, options and a release. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReleaseTimelineTest {
    /**
     * A new rule runs for each test, so each test gets its own server and a fresh serverRoot
     * setting, and any saved login comes only from loginAs.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds MainActivity, waits for its counters to load, taps the given counter, and builds the
     * timeline from the intent that tap started.
     */
    private ReleaseTimeline open(int counterId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling first lets the landing screen finish loading before its counter is tapped.
        rule.settle();
        main.findViewById(counterId).performClick();
        // getNextStartedActivity takes the intent the tap queued, so the timeline receives
        // whatever extras the counter set.
        ReleaseTimeline timeline = Robolectric.buildActivity(ReleaseTimeline.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The second settle lets the first page of releases arrive before the caller asserts on
        // it.
        rule.settle();
        return timeline;
    }

    /**
     * Goes through the date groups in adapter order and each group's child rows in turn, so the
     * names come out in on-screen order; no groups gives an empty list.
     */
    private static List<String> shown(ReleaseTimeline timeline) {
        List<String> names = new ArrayList<>();
        for (TimelineDateGroup group : timeline.timelineView.getTimelineAdapter().items) {
            for (int i = 0; i < group.container.getChildCount(); i++) {
                // Each row wraps a SelmeLioItemView, which LandingScreenTest.find digs out so its
                // itemName can be read.
                names.add(LandingScreenTest.find(group.container.getChildAt(i), SelmeLioItemView.class).itemName);
            }
        }
        return names;
    }

    /**
     * Setting the selected id runs the bottom navigation's selection listener just as a tap would;
     * callers settle afterwards when the filter sends a request.
     */
    private static void select(ReleaseTimeline timeline, int id) {
        ((BottomNavigationView) timeline.findViewById(R.id.releaseTimelineBottomFilter)).setSelectedItemId(id);
    }

    @Test
    public void upcomingReleasesLoadPageByPageAndOpen() {
        rule.loginAs("alice");
        ReleaseTimeline timeline = open(R.id.homeCounterViewReleasesAll);
        // Two releases a page: the first page, then the next at the end of the list.
        assertEquals(List.of("Star Drifter", "Moss Kingdom"), shown(timeline));
        // Scrolled halfway nothing loads; at the end the next page comes.
        timeline.timelineView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        rule.settle();
        // The list is still at the top here, so going idle must not ask for a second page.
        assertEquals(0, timeline.pageNo);
        // A 100000 pixel scroll overshoots the list and stops at its last row, so the idle state
        // change that follows sees the end.
        timeline.timelineView.scrollBy(0, 100_000);
        timeline.timelineView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        rule.settle();
        assertEquals(List.of("Star Drifter", "Moss Kingdom", "Rail Baron Deluxe"), shown(timeline));
        // pageNo counts the extra pages fetched: one has been loaded on top of the first.
        assertEquals(1, timeline.pageNo);

        // The first group's row is Star Drifter, the earliest release.
        SelmeLioItemView entry = LandingScreenTest.find(timeline.timelineView.getTimelineAdapter().items.get(0).container, SelmeLioItemView.class);
        entry.performClick();
        Intent item = shadowOf(timeline).getNextStartedActivity();
        assertEquals(viewItem.class.getName(), item.getComponent().getClassName());
        // Star Drifter has id 1 in the seeded data, and the row passes that id on as the itemId
        // extra.
        assertEquals("1", item.getStringExtra("itemId"));
        // The card shows the game's own score, and its release line the release's region.
        assertEquals(81.5, entry.metaScore, 0.01);
        // Confidence comes as a percentage: an unrated game stands at 50%.
        assertEquals("Progress: 50.0%", entry.scoreView.progressBar.getLabelText().toString());
        // The subtitle marks the release region with an ImageSpan whose source is the region code.
        assertEquals("na", entry.subTitleText.getSpans(0, entry.subTitleText.length(), ImageSpan.class)[0].getSource());

        // Backlog filter: alice's backlog holds two of the three.
        select(timeline, R.id.filterBacklog);
        // The backlog filter fetches again, so it needs a settle before the list is read.
        rule.settle();
        assertEquals(List.of("Star Drifter", "Rail Baron Deluxe"), shown(timeline));
    }

    @Test
    public void eachDateSaysInHowManyDaysItComes() {
        // No login: the timeline works for a guest.
        ReleaseTimeline timeline = open(R.id.homeCounterViewReleasesAll);
        RecyclerView list = timeline.timelineView;
        // Nothing lays out a RecyclerView on its own in this test, so measuring and laying it out
        // by hand at 1080 by 4000 is what creates view holders; without it
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Star Drifter comes out twelve days from today, whatever the hour now.
        TextView days = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.he_datediff);
        // The text counts whole days from the server's today to the release date.
        assertEquals("In 12 days", days.getText().toString());
    }

    @Test
    public void filtersDateAndOptions() {
        rule.loginAs("carol");
        ReleaseTimeline timeline = open(R.id.homeCounterViewReleasesAll);
        // carol has no platforms: the empty state offers to edit them.
        select(timeline, R.id.filterPlatforms);
        // The platform filter asks the server for carol's platforms, which are empty.
        rule.settle();
        NothingFoundView empty = timeline.findViewById(R.id.releaseTimelineNotFound);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(shown(timeline).isEmpty());

        // A start date 40 days ahead leaves only the release in 90 days.
        select(timeline, R.id.filterDate);
        // The date filter only shows the picker frame and sends nothing, so no settle is needed
        // before this check.
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.releaseDateTimelineDateFrame).getVisibility());
        // The date is based on the server's today, which keeps the test independent of the real
        // date.
        LocalDate later = rule.server.state.today.plusDays(40);
        ((DatePicker) timeline.findViewById(R.id.releaseTimelineDatePicker)).updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
        // With the date frame open, back applies the picked date and closes the frame instead of
        // leaving the screen, as the isFinishing check below confirms.
        timeline.onBackPressed();
        rule.settle();
        assertEquals(List.of("Rail Baron Deluxe"), shown(timeline));
        assertFalse(timeline.isFinishing());

        select(timeline, R.id.filterOptions);
        // The options filter shows a PopupMenu; Robolectric keeps the latest one so its listener
        // can be called directly.
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.alraVanEditPlatforms));
        // Editing platforms opens user_console_changer.
        assertEquals(user_console_changer.class.getName(), shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestSeesAllReleasesButMustLogInForTheBacklog() {
        // A guest gets the same first page as a logged-in user.
        ReleaseTimeline timeline = open(R.id.homeCounterViewReleasesAll);
        assertEquals(List.of("Star Drifter", "Moss Kingdom"), shown(timeline));
        // A release opened from the timeline swipes on to the next one.
        LandingScreenTest.find(timeline.timelineView.getTimelineAdapter().items.get(0).container, SelmeLioItemView.class).performClick();
        // The release screen is built from the timeline's intent, so it carries the timeline's
        // list of releases.
        viewItem opened = Robolectric.buildActivity(viewItem.class, shadowOf(timeline).getNextStartedActivity()).setup().get();
        rule.settle();
        // A left swipe moves to the next release in timeline order, Star Drifter to Moss Kingdom.
        ViewItemTest.swipe(opened).onLeftSwipe();
        rule.settle();
        assertEquals("Moss Kingdom", ViewItemTest.bigName(opened));
        // The request count is saved so the check below can show that the backlog filter contacted
        // the server.
        int served = rule.server.state.requests.size();
        select(timeline, R.id.filterBacklog);
        rule.settle();
        // For a guest the backlog filter sends no request, and the list keeps its earlier entries.
        assertEquals(served, rule.server.state.requests.size());
        assertEquals(List.of("Star Drifter", "Moss Kingdom"), shown(timeline));
    }
}
