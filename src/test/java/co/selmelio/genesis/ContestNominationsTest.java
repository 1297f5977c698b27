/*
 * Drives ContestItemsActivity for one contest category against the ServerRule fake server,
 * covering votes on nominations, nominating a game through the picker, and the cases that must
 * change nothing. Each test opens a category by id and then reads rows from the item browser's
 * RecyclerView. It checks the server's nominations object for that category, which maps an item id
 * to its score. The game picker is never run; its result is fed back with receiveResult, and
 * rule.settle follows every action before the server state is checked.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** J25: a contest category's nominations, voting on them and nominating a game (ContestItemsActivity). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContestNominationsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Opens the screen with a categoryId string extra and settles so the nominations are loaded
     * before the first assertion.
     */
    private ContestItemsActivity open(String categoryId) {
        // As a category row of ContestCategoriesActivity opens it.
        Intent intent = new Intent(rule.context, ContestItemsActivity.class).putExtra("categoryId", categoryId);
        ContestItemsActivity activity = Robolectric.buildActivity(ContestItemsActivity.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /**
     * A RecyclerView only creates view holders during layout, so the list is measured and laid out
     * at an exact 1080 by 4000 size first; without this, findViewHolderForAdapterPosition would
     * find no holder for the position.
     */
    private static View row(ContestItemsActivity activity, int position) {
        RecyclerView list = activity.itemBrowser.loader.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.itemBrowseTitle)).getText().toString();
    }

    /**
     * Category ids are 1-based while the array is 0-based, so this holds only while the seeded
     * categories sit in id order from 1.
     */
    private JSONObject nominations(int category) throws Exception {
        return rule.server.state.contestCategories.getJSONObject(category - 1).getJSONObject("nominations");
    }

    @Test
    public void votingAndNominatingChangeTheCategory() throws Exception {
        rule.loginAs("alice");
        ContestItemsActivity activity = open("1");
        assertEquals("Best Soundtrack", activity.getSupportActionBar().getTitle().toString());
        // Category 1 is seeded with two nominations, and Star Drifter is listed first with a score
        // of 3.
        assertEquals(2, activity.itemBrowser.getItems().size());
        View first = row(activity, 0);
        assertEquals("Star Drifter", name(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemBrowseVoteOptions).getVisibility());
        assertEquals("3", ((TextView) first.findViewById(R.id.itemBrowseVoteScore)).getText().toString());

        // One upvote moves item 1 from 3 to 4 on the server, and a freshly laid-out row shows the
        // new score.
        first.findViewById(R.id.itemBrowseUpvote).performClick();
        rule.settle();
        assertEquals(4, nominations(1).getInt("1"));
        assertEquals("4", ((TextView) row(activity, 0).findViewById(R.id.itemBrowseVoteScore)).getText().toString());

        // The nominate button opens the game picker; the picked game comes back as its result.
        activity.findViewById(R.id.fab).performClick();
        // The fab starts PowerSearch2 for a result, asking for games only through the type extra
        // "game".
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PowerSearch2.class.getName(), pick.getComponent().getClassName());
        assertEquals("game", pick.getStringExtra("type"));
        // Stands in for the picker returning Pixel Tennis as item 5; the screen then nominates it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("itemId", "5").putExtra("itemName", "Pixel Tennis"));
        rule.settle();
        // A new nomination is stored with score 0 and appears at the top of both the item list and
        // the first row.
        assertEquals(0, nominations(1).getInt("5"));
        assertEquals("Pixel Tennis", activity.itemBrowser.getItems().get(0).name);
        assertEquals("Pixel Tennis", name(row(activity, 0)));
    }

    @Test
    public void votesCountOncePerUserAndMistakesChangeNothing() throws Exception {
        rule.loginAs("bobby");
        ContestItemsActivity activity = open("1");
        View second = row(activity, 1);
        assertEquals("Old Lighthouse", name(second));
        second.findViewById(R.id.itemBrowseDownvote).performClick();
        rule.settle();
        // Voting the other way replaces the earlier vote rather than adding to it.
        row(activity, 1).findViewById(R.id.itemBrowseUpvote).performClick();
        rule.settle();
        // Down then up nets one point up rather than zero, so item 4 on the server and its row
        // both read 2.
        assertEquals(2, nominations(1).getInt("4"));
        assertEquals("2", ((TextView) row(activity, 1).findViewById(R.id.itemBrowseVoteScore)).getText().toString());

        // Nominating a game that is already in the category is refused; closing the picker sends nothing.
        activity.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Item 4 is already in the category, so the screen answers with a toast naming it, and the
        // list keeps its two entries.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("itemId", "4"));
        rule.settle();
        assertEquals("Old Lighthouse is already nominated.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.itemBrowser.getItems().size());
        // A cancelled picker with no data must leave the request count where it was.
        int before = rule.server.state.requests.size();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        rule.settle();
        assertEquals(before, rule.server.state.requests.size());
    }

    @Test
    public void aClosedContestTakesNoNominations() throws Exception {
        rule.loginAs("carol");
        // Category 2 belongs to a contest that is not open; picking item 1 there gives a toast,
        // and no nomination is stored.
        ContestItemsActivity closed = open("2");
        closed.findViewById(R.id.fab).performClick();
        shadowOf(closed).receiveResult(shadowOf(closed).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("itemId", "1"));
        rule.settle();
        assertEquals("This contest is not open.", ShadowToast.getTextOfLatestToast());
        assertTrue(!nominations(2).has("1"));
    }
}
