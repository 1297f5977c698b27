/*
 * Drives DemoDescriptionFull, which shows an item's descriptions in a flipper with previous and
 * next buttons and voting controls, against the ServerRule fake server. Descriptions are ordered
 * best score first, and paging wraps at both ends. A vote updates the score view and the stored
 * description score, and a later vote by the same user replaces the earlier one. An item without
 * descriptions shows the write-description login text, and a signed-out vote changes nothing.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import co.selmelio.genesis.items.ViewItemTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Reading, flipping through and voting on an item's descriptions (DemoDescriptionFull). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DescriptionsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Opens the screen with an itemId extra and settles so the descriptions are loaded into the
     * flipper.
     */
    private DemoDescriptionFull open(String itemId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DemoDescriptionFull.class).putExtra("itemId", itemId);
        DemoDescriptionFull activity = Robolectric.buildActivity(DemoDescriptionFull.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /**
     * Reads the text of the view the flipper is currently showing.
     */
    private static String shown(DemoDescriptionFull activity) {
        return ((TextView) activity.descriptionFlipper.getCurrentView()).getText().toString();
    }

    @Test
    public void theHeaderOpensTheDescriptionsAndAnUpVoteCounts() throws Exception {
        rule.loginAs("alice");
        // The screen is built from the intent the item header actually sent, so the test covers
        // the hand-off from viewItem too.
        viewItem item = ViewItemTest.open(rule, "1");
        item.itemFragment.rootView.findViewById(R.id.viewItemDemoDescStart).performClick();
        Intent sent = shadowOf(item).getNextStartedActivity();
        DemoDescriptionFull activity = Robolectric.buildActivity(DemoDescriptionFull.class, sent).setup().get();
        rule.settle();
        assertEquals("Star Drifter", activity.getSupportActionBar().getTitle().toString());
        assertTrue(shown(activity).contains("A drifting space game"));
        assertEquals("4", activity.scoreView.getText().toString());

        // One upvote on the seeded description takes its score from 4 to 5 on screen and on the
        // server.
        activity.upvoteButton.performClick();
        rule.settle();
        assertEquals("5", activity.scoreView.getText().toString());
        assertEquals(5, rule.server.state.descriptions.getJSONObject(0).getInt("score"));
    }

    @Test
    public void descriptionsWrapAroundAndASecondVoteReplacesTheFirst() throws Exception {
        // A second description with score 7 for item 1 is added before the screen opens, so it
        // sorts ahead of the seeded one with score 4.
        rule.server.state.descriptions.put(new JSONObject().put("id", 2).put("itemId", 1).put("userId", 3)
                .put("text", "<p>Short and sweet.</p>").put("score", 7));
        rule.loginAs("alice");
        DemoDescriptionFull activity = open("1");
        // Best first; previous from the first goes to the last, next from the last to the first.
        assertTrue(shown(activity).contains("Short and sweet."));
        assertEquals(View.VISIBLE, activity.nextButton.getVisibility());
        activity.previousButton.performClick();
        assertTrue(shown(activity).contains("A drifting space game"));
        activity.nextButton.performClick();
        assertTrue(shown(activity).contains("Short and sweet."));

        // Score 7 goes to 8 on the upvote, then the downvote takes back the up and adds a down, so
        // the stored and shown score end at 6, not 7.
        activity.upvoteButton.performClick();
        rule.settle();
        activity.downvoteButton.performClick();
        rule.settle();
        assertEquals("6", activity.scoreView.getText().toString());
        assertEquals(6, rule.server.state.descriptions.getJSONObject(1).getInt("score"));
    }

    @Test
    public void anItemWithoutDescriptionsAndAVoteWithoutLogin() throws Exception {
        // Item 2 has no descriptions, so the description view shows the login message, voting is
        // gone, and next is invisible.
        DemoDescriptionFull empty = open("2");
        assertEquals(activityString(empty), empty.descriptionView.getText().toString());
        assertEquals(View.GONE, empty.upvoteButton.getVisibility());
        assertEquals(View.INVISIBLE, empty.nextButton.getVisibility());

        // Signed out, the vote is refused and the score stays.
        DemoDescriptionFull activity = open("1");
        activity.upvoteButton.performClick();
        rule.settle();
        assertEquals("4", activity.scoreView.getText().toString());
        assertEquals(4, rule.server.state.descriptions.getJSONObject(0).getInt("score"));
    }

    /**
     * The string resource holds HTML, so it is converted through Html.fromHtml to plain text to
     * compare with what the view shows.
     */
    private static String activityString(DemoDescriptionFull activity) {
        return android.text.Html.fromHtml(activity.getString(R.string.login_is_required_write_description)).toString();
    }
}
