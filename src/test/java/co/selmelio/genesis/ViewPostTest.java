/*
 * Robolectric tests for the viewPost screen: opening it from a path or a postId, its two tabs, and
 * the actions in its navigation drawer menu. The menu helper runs a drawer entry by id and
 * settles, and the tests then check the dialogs that appear, the server's stored posts and
 * reports, and the intents that are started. Other tests cover a post that never arrives, a guest
 * who tries to react, and a path that holds no post id.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Opening and reading a post: viewPost and its tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ViewPostTest {
    /**
     * A new rule runs for each test, so the server's posts, reports and requests start from their
     * seeded values.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds the screen and settles so the post request has returned before anything is checked.
     */
    private viewPost open(Intent intent) {
        viewPost activity = Robolectric.buildActivity(viewPost.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    @Test
    public void aPathOnlyLaunchOpensThePostWithItsTabs() {
        // Only a path is given: the screen takes the post id from the last segment, 11.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), viewPost.class)
                .putExtra("path", "game/star-drifter/news/discuss/11");
        viewPost activity = open(intent);
        assertEquals("11", activity.postId);
        assertEquals("Star Drifter preview", ((TextView) activity.findViewById(R.id.viewPostTitle)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.viewPostTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Post", tabs.getTabAt(0).getText().toString());
        // The discussion tab's title shows the number of comments on the post.
        assertEquals("Discussion (2)", tabs.getTabAt(1).getText().toString());
        assertTrue(rule.server.state.requests.contains("post/view.php"));
    }

    /**
     * Builds an intent that opens a post by its id alone.
     */
    private static Intent post(String postId) {
        return new Intent(ApplicationProvider.getApplicationContext(), viewPost.class).putExtra("postId", postId);
    }

    /**
     * performIdentifierAction runs the drawer entry's action and returns true when the menu
     * handled it, so an entry that does nothing fails the test.
     */
    private void menu(viewPost activity, int id) {
        NavigationView nav = activity.fragment.rootView.findViewById(R.id.nv);
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        rule.settle();
    }

    @Test
    public void reactingAndReportingFromThePostMenu() throws Exception {
        rule.loginAs("alice");
        // Post 12 is the second entry in the server's posts array and belongs to item 4.
        viewPost activity = open(post("12"));
        menu(activity, R.id.viewPostDialogReaction);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.postRateBottomSeekbar)).setProgress(85);
        // The positive button sends the reaction using the seek bar's value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        JSONObject bobbysPost = rule.server.state.posts.getJSONObject(1);
        // The post's reactions object is keyed by user id, and this checks the value stored for
        // the key "1".
        assertEquals(70, bobbysPost.getJSONObject("reactions").getInt("1"));

        menu(activity, R.id.reportMenuReport);
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.reportDialogReason)).setText("Spoils the ending");
        // The send button submits the reason together with the post id and the type post.
        report.findViewById(R.id.reportDialogSend).performClick();
        rule.settle();
        assertEquals("12", rule.server.state.reports.getJSONObject(0).getString("entryId"));
        assertEquals("post", rule.server.state.reports.getJSONObject(0).getString("type"));
        // The report dialog closes once the report has been sent.
        assertFalse(report.isShowing());

        menu(activity, R.id.viewPostGoToItem);
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewItem.class.getName(), item.getComponent().getClassName());
        // Go to item opens viewItem for the post's item, 4.
        assertEquals("4", item.getStringExtra("itemId"));
        menu(activity, R.id.viewPostEdit);
        // The edit entry passes on the post id.
        assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("postId"));
    }

    @Test
    public void tappingTheAuthorOrLeavingBeforeThePostHasComeDoesNotCrash() {
        // No post 99: the screen keeps waiting for it.
        org.robolectric.android.controller.ActivityController<viewPost> screen =
                Robolectric.buildActivity(viewPost.class, post("99")).setup();
        // Post 99 does not exist, so the screen stays in its loading state after the settle.
        rule.settle();
        screen.get().fragment.rootView.findViewById(R.id.viewPostUserDisplay).performClick();
        // Tapping the author before the post has loaded starts nothing.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        // Leaving before the loading indicator's delay is over.
        screen.pause().stop().destroy();
        // Moving the looper forward one second runs the loading indicator's delayed work after the
        // activity is destroyed; the test passes as long as nothing throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void reactingNeedsALoginAndAPathWithoutAPostIdClosesTheScreen() {
        // No login: post 11 still loads for a guest.
        viewPost activity = open(post("11"));
        menu(activity, R.id.viewPostDialogReaction);
        // Reacting without a login sends no vote request.
        assertFalse(rule.server.state.requests.contains("posting/quick/vote.php"));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        // The guest sees a dialog whose message is the login_is_required_post_reaction string.
        assertEquals(activity.getString(R.string.login_is_required_post_reaction),
                ((TextView) login.findViewById(android.R.id.message)).getText().toString());

        viewPost lost = Robolectric.buildActivity(viewPost.class, new Intent(ApplicationProvider.getApplicationContext(), viewPost.class)
                .putExtra("path", "game/star-drifter/news")).setup().get();
        // A path that ends in news has no post id, so the screen finishes during setup.
        assertTrue(lost.isFinishing());
        // fragment stays null because the screen finished before any fragment was created.
        assertNull(lost.fragment);
    }
}
