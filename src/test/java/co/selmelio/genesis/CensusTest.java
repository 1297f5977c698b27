/*
 * Robolectric tests for the census screen, which lists the best or worst games of one year or one
 * platform from the test server held by ServerRule. The screen opens on the best games of its
 * latest year, and the tests drive its bottom tabs: the platform tab starts a search activity for
 * a result, the sort tab flips best and worst, and the year tab opens a picker dialog. The helper
 * expected rebuilds each list from the server's seeded items, so the shown names are compared with
 * the same filter and order computed in the test. The second test also checks where the screen
 * returns when the platform pick is cancelled.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;

import app.browse.GameItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** J23: the best or worst games of a year or of a platform (CensusActivity). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CensusTest {
    /**
     * The rule holds the seeded items that expected filters, and the context the screen starts
     * with.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private CensusActivity open() {
        // The drawer's census entry starts it without extras.
        CensusActivity activity = Robolectric.buildActivity(CensusActivity.class, new Intent(rule.context, CensusActivity.class)).setup().get();
        // Settling after setup lets the first year's list load before the test reads it.
        rule.settle();
        return activity;
    }

    private static List<String> shown(CensusActivity activity) {
        List<String> names = new ArrayList<>();
        for (GameItem item : activity.itemBrowser.getItems()) {
            names.add(item.name);
        }
        return names;
    }

    /** The seeded games released in the year, or on the platform, best first. */
    private List<String> expected(String year, int platform, boolean worst) {
        List<State.Item> games = new ArrayList<>();
        for (State.Item item : rule.server.state.items.values()) {
            // A year selects games whose release date starts with it, and with no year the
            // platform id must be in the game's platforms, so the other argument is ignored.
            if (item.type.equals("game") && (year != null ? item.releaseDate.startsWith(year) : item.platforms.contains(platform))) {
                games.add(item);
            }
        }
        // Negating the score sorts best first; for worst, the raw score sorts lowest first, and
        // List.sort keeps ties in the order they were gathered.
        games.sort(Comparator.comparingDouble(i -> worst ? i.score : -i.score));
        List<String> names = new ArrayList<>();
        for (State.Item item : games) {
            names.add(item.name);
        }
        return names;
    }

    private void tab(CensusActivity activity, int id) {
        // A click on the tab's view goes through the bottom navigation as a tap would, and settle
        // lets the resulting load finish.
        activity.bottomNavigation.findViewById(id).performClick();
        rule.settle();
    }

    @Test
    public void aPlatformsBestAndWorstGames() {
        CensusActivity activity = open();
        // The screen's latest year stands as this year for both the title and the expected list.
        String thisYear = String.valueOf(activity.maxYear);
        assertEquals(expected(thisYear, 0, false), shown(activity));
        assertEquals("Best Of " + thisYear, activity.getSupportActionBar().getTitle().toString());

        tab(activity, R.id.censusMenuPlatform);
        // Choosing the platform tab starts the search activity for a result, asking for a
        // platform.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PowerSearch2.class.getName(), pick.getComponent().getClassName());
        assertEquals("platform", pick.getStringExtra("type"));
        // The search result carries the platform id "101" and its name, which the title then
        // shows.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("itemId", "101").putExtra("itemName", "Homebox One"));
        rule.settle();
        assertEquals("Best Of Homebox One", activity.getSupportActionBar().getTitle().toString());
        assertEquals(expected(null, 101, false), shown(activity));
        // Three seeded games are on platform 101.
        assertEquals(3, shown(activity).size());

        tab(activity, R.id.censusMenuSort);
        // The sort tab flips best to worst and keeps the platform.
        assertEquals("Worst Of Homebox One", activity.getSupportActionBar().getTitle().toString());
        assertEquals(expected(null, 101, true), shown(activity));
    }

    @Test
    public void pickingAYearAndCancellingThePlatformPicker() {
        CensusActivity activity = open();
        tab(activity, R.id.censusMenuSort);
        String thisYear = String.valueOf(activity.maxYear);
        assertEquals("Worst Of " + thisYear, activity.getSupportActionBar().getTitle().toString());

        String lastYear = String.valueOf(activity.maxYear - 1);
        tab(activity, R.id.censusMenuYear);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.censusYearPicker)).setValue(activity.maxYear - 1);
        sheet.findViewById(R.id.censusYearSearch).performClick();
        rule.settle();
        assertEquals("Worst Of " + lastYear, activity.getSupportActionBar().getTitle().toString());
        assertEquals(expected(lastYear, 0, true), shown(activity));
        // The previous year must hold at least one game, so the compared list is not empty.
        assertTrue(!shown(activity).isEmpty());

        // Backing out of the platform picker returns to the year tab, whose picker opens again.
        tab(activity, R.id.censusMenuPlatform);
        // A cancelled result carries no data, so null stands as the result intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        rule.settle();
        assertEquals(R.id.censusMenuYear, activity.bottomNavigation.getSelectedItemId());
        // A new year dialog, not the earlier one, is showing after the cancel.
        assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
        // The sort mode is checked after the cancelled pick as well.
        assertEquals(100, activity.sortMode);
    }
}
