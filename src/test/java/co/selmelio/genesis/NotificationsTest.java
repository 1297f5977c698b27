/*
 * Opens userNotificationsView while logged in as a seeded user and checks the list it loads from
 * the test server. The tests cover paging, what each row's action button starts, replying to a
 * direct message through a dialog, the comment-replies and followers tabs, and the remove-all
 * menu. Rows are read by child index, so the list is measured and laid out at a fixed size first.
 * Dialog buttons are pressed and then the main looper is idled, and rule.settle() follows each
 * step that reaches the server.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The notifications screen as the drawer opens it: the list by pages, row actions, a reply, remove all. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds the activity from an explicit intent and settles so the first page has arrived. The
     * user must already be logged in through rule.loginAs.
     */
    private userNotificationsView open() {
        userNotificationsView activity = Robolectric.buildActivity(userNotificationsView.class,
                new Intent(rule.context, userNotificationsView.class)).setup().get();
        rule.settle();
        return activity;
    }

    /**
     * Lays the list out at 480 by 4000 pixels so the seeded rows are bound as children. The helper
     * has to be called again after new items arrive so they get laid out too.
     */
    private static RecyclerView list(userNotificationsView activity) {
        RecyclerView list = activity.findViewById(R.id.userNotificationsRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * A child index equals the adapter position only while the list is laid out and not scrolled.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.userNotificationTitle)).getText().toString();
    }

    /**
     * Clicks a dialog button by view id: in an AlertDialog, android.R.id.button1 is the positive
     * button and button2 the negative. The main looper is then idled so the handling the click
     * posted actually runs.
     */
    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myNotificationsLoadByPagesAndActByType() {
        rule.loginAs("alice");
        userNotificationsView activity = open();
        RecyclerView list = list(activity);
        // Newest first, three a page: the last one comes when the end of the list is reached.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Score update", title(list, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.userNotificationsLoading).getVisibility());
        // Scrolling far past the end and idling for three seconds lets the smooth scroll finish
        // and the end of the list be reached before settling.
        list.smoothScrollBy(0, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        rule.settle();
        // Laid out again so the row that arrived after the first layout gets bound.
        list = list(activity);
        assertEquals(4, list.getAdapter().getItemCount());
        // The newest id is kept for the drawer's unread badge.
        assertEquals(4, activity.getSharedPreferences(activity.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).getInt("lastNotificationId", 0));

        // Row 0 is the score update, and its button opens the item with id 1.
        list.getChildAt(0).findViewById(R.id.userNotificationActionButton).performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewItem.class.getName(), item.getComponent().getClassName());
        assertEquals("1", item.getStringExtra("itemId"));
        // The reply row opens the post at bobby's comment.
        list.getChildAt(3).findViewById(R.id.userNotificationActionButton).performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewPost.class.getName(), reply.getComponent().getClassName());
        assertEquals("21", reply.getStringExtra("highlightComment"));
    }

    @Test
    public void aNotificationMissingSomeKeysStillShows() {
        rule.loginAs("alice");
        // Replaces the server's answer with one notification that has only id, type, title and
        // text, so a row has to cope without the other keys.
        rule.server.on("user/notifications/get.php", request -> new JSONObject().put("notifications", new JSONArray()
                .put(new JSONObject().put("id", "9").put("type", "post").put("title", "Hello").put("text", "A new post"))));
        assertEquals("Hello", title(list(open()), 0));
    }

    @Test
    public void theNextPageKeepsTheListWhereItWasScrolled() {
        rule.loginAs("alice");
        userNotificationsView activity = open();
        RecyclerView list = activity.findViewById(R.id.userNotificationsRecyclerView);
        // A short list: the first page doesn't fit, and its end is reached by scrolling down.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        list.smoothScrollBy(0, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        rule.settle();
        // Measured again at the same 100-pixel height after the second page arrives. A first
        // visible position above zero shows that appending did not send the list back to the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void replyingToADirectMessageReachesTheSender() {
        State.User alice = rule.loginAs("alice");
        userNotificationsView activity = open();
        RecyclerView list = list(activity);
        assertEquals("Message from bobby", title(list, 1));
        // An empty reply is refused by the server.
        list.getChildAt(1).findViewById(R.id.userNotificationActionButton).performClick();
        // The positive button is pressed with the field untouched, so an empty reply is sent.
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        rule.settle();
        assertTrue(rule.server.state.directMessages.isEmpty());

        list.getChildAt(1).findViewById(R.id.userNotificationActionButton).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        // LandingScreenTest.find gives the EditText inside the dialog's view tree.
        LandingScreenTest.find(reply.getWindow().getDecorView(), EditText.class).setText("Sure, Saturday?");
        press(reply, android.R.id.button1);
        rule.settle();
        assertEquals(1, rule.server.state.directMessages.size());
        assertEquals("Sure, Saturday?", rule.server.state.directMessages.get(0).optString("message"));
        // The stored message must carry alice as the sender and user 2, bobby, as the recipient.
        assertEquals(alice.id, rule.server.state.directMessages.get(0).optInt("from"));
        assertEquals(2, rule.server.state.directMessages.get(0).optInt("to"));

        // bobby's follower row opens the follower's profile.
        rule.loginAs("bobby");
        // After loginAs switches the user, a new activity shows bobby's own list, whose first row
        // is alice's follow.
        activity = open();
        list(activity).getChildAt(0).findViewById(R.id.userNotificationActionButton).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(userProfileView.class.getName(), profile.getComponent().getClassName());
        assertEquals("alice", profile.getStringExtra("user"));
    }

    @Test
    public void theCommentsTabListsRepliesToMyComments() {
        rule.loginAs("bobby");
        userNotificationsView activity = open();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.notificationViewPager)).setCurrentItem(1);
        rule.settle();
        RecyclerView replies = activity.findViewById(R.id.commentViewRecyclerView);
        assertEquals(1, replies.getAdapter().getItemCount());
        // The check is recorded as lastReplyCheck in the app's preferences, and a value above zero
        // shows it was written.
        assertTrue(activity.getSharedPreferences("selmeLioPrefs", Context.MODE_PRIVATE).getInt("lastReplyCheck", 0) > 0);

        // Nobody answered alice: the tab says so.
        rule.loginAs("alice");
        activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notificationsCommentViewNotFound).getVisibility());
    }

    @Test
    public void theFollowersTabListsWhoFollowsMe() {
        rule.loginAs("alice");
        userNotificationsView activity = open();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.notificationViewPager)).setCurrentItem(3);
        rule.settle();
        // carol follows alice.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.userFollowBrowserRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void removeAllEmptiesTheListOnTheServer() throws Exception {
        rule.loginAs("alice");
        userNotificationsView activity = open();
        // Cancel keeps them.
        shadowOf(activity).clickMenuItem(R.id.removeNotifications);
        // button2 is the negative, Cancel button, so all five notifications in the server's state
        // must remain.
        press(ShadowDialog.getLatestDialog(), android.R.id.button2);
        rule.settle();
        assertEquals(5, rule.server.state.notifications.length());

        shadowOf(activity).clickMenuItem(R.id.removeNotifications);
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        rule.settle();
        // After confirming, only one notification is left, and it belongs to user 2, so removal
        // touched only alice's.
        assertEquals(1, rule.server.state.notifications.length());
        assertEquals(2, rule.server.state.notifications.getJSONObject(0).getInt("userId"));
        assertEquals("Your notifications were removed", ShadowToast.getTextOfLatestToast());
        // Once emptied, the list view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.userNotificationsRecyclerView).getVisibility());
    }
}
