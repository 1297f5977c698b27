/*
 * Drives the landing screen's navigation drawer under Robolectric with the main looper paused, so
 * each test opens MainActivity, opens the drawer and then settles through the shared ServerRule
 * before reading views. The helpers open, nav and select build that path. open sets up the
 * activity and opens the drawer without animation, nav fetches the NavigationView, and select
 * fires a menu item and idles the main looper so the click's work runs. The tests check the header
 * figures and the unread badge, where header taps and menu items lead, the guest case, and
 * feedback that lands in the rule's server state, whose lists the assertions read directly.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The landing screen's drawer: header figures, unread badge, header taps, menu items and feedback. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DrawerTest {
    /**
     * JUnit applies this rule around each test method; it supplies the login, the context and the
     * server state that the assertions read.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds MainActivity through its whole lifecycle and settles once so the activity's first
     * server work finishes. It then opens the drawer at START with animation off, so the header is
     * laid out at once, and settles again so anything the opening starts is done before the caller
     * asserts.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        rule.settle();
        return activity;
    }

    private static NavigationView nav(MainActivity activity) {
        return activity.findViewById(R.id.mainNavMenu);
    }

    /**
     * Runs the item's action as a tap would, through performIdentifierAction with no flags. In
     * PAUSED looper mode, the work that action posts only runs once the main looper is idled.
     */
    private static void select(MainActivity activity, int id) {
        nav(activity).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingTheDrawerShowsBalanceStatsAndUnreadBadge() {
        // The returned user supplies the username that the profile intent is checked against.
        State.User alice = rule.loginAs("alice");
        MainActivity activity = open();
        View header = nav(activity).getHeaderView(0);
        assertEquals("alice", ((TextView) header.findViewById(R.id.headerUsername)).getText().toString());
        // value reads the new-value label inside each stat's change view; numbers show with
        // thousands separators, so 1250 appears as "1,250".
        assertEquals("75", value(header, R.id.userProfileHeaderWADBalance));
        assertEquals("1,250", value(header, R.id.userProfileHeaderPoints));
        assertEquals("5,120", value(header, R.id.userProfileHeaderViews));
        // Every notification of alice's is unread: the badge shows their number.
        View badge = nav(activity).getMenu().findItem(R.id.mainNavNotificaitons).getActionView();
        assertEquals("4", ((TextView) badge.findViewById(R.id.mainNavNotificationCount)).getText().toString());
        assertEquals(View.VISIBLE, badge.findViewById(R.id.mainNavNotificationContainer).getVisibility());

        // Seen up to the newest id: no badge. The stored balance makes the change 0 next time.
        assertEquals(75, activity.getSharedPreferences(activity.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).getInt("lastBalance", 0));
        // commit writes synchronously, so the stored id is in place before the drawer reopens;
        // with lastNotificationId at 4, none of alice's four notifications count as unread.
        activity.getSharedPreferences(activity.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).edit().putInt("lastNotificationId", 4).commit();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Closing and then reopening the drawer without animation makes the activity read the
        // stored id again, and the settle lets that refresh finish before the badge is read.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        rule.settle();
        assertEquals("0", ((TextView) badge.findViewById(R.id.mainNavNotificationCount)).getText().toString());
        // At a count of zero the container is INVISIBLE, not GONE, and the assertion tells the two
        // apart.
        assertEquals(View.INVISIBLE, badge.findViewById(R.id.mainNavNotificationContainer).getVisibility());

        header.findViewById(R.id.headerUsername).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each tap is
        // checked right after it, in order.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(userProfileView.class.getName(), profile.getComponent().getClassName());
        assertEquals(alice.username, profile.getStringExtra("user"));
        header.findViewById(R.id.headerEditProfileButton).performClick();
        assertEquals(UserProfileEditor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        header.findViewById(R.id.userProfileHeaderRank).performClick();
        assertEquals(UserLeaderboards.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeaderTellsWhenTheStatsUpdateNext() {
        rule.loginAs("alice");
        // Only the prefix is fixed here; the full text is passed as the failure message so that a
        // mismatch shows it.
        String update = ((TextView) nav(open()).getHeaderView(0).findViewById(R.id.headerUpdateTime)).getText().toString();
        assertTrue(update, update.startsWith("Next update in "));
    }

    @Test
    public void menuItemsAndItemTypeEntriesReachTheirScreens() {
        rule.loginAs("alice");
        MainActivity activity = open();
        // Each select is followed at once by getNextStartedActivity, which takes the intent that
        // item started off the queue, so every check stays paired with its own item.
        select(activity, R.id.mainNavNotificaitons);
        assertEquals(userNotificationsView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.mainNavAbout);
        assertEquals(AboutSelmeLio.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.mainNavSettings);
        assertEquals(SelmeLioSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.mainMenuBacklog);
        Intent backlog = shadowOf(activity).getNextStartedActivity();
        assertEquals(itemBrowse.class.getName(), backlog.getComponent().getClassName());
        // The backlog entry reuses itemBrowse and marks it with the string extra setBacklog set to
        // "1", not a boolean.
        assertEquals("1", backlog.getStringExtra("setBacklog"));
        select(activity, R.id.mainNavRate);
        // Rate opens the store listing through a market: URI built from the app's package name.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        select(activity, R.id.mainNavShareSelmeLio);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser; the wrapped intent sits in EXTRA_INTENT and carries the
        // text of R.string.share_app_store_url as EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_app_store_url),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The item types of raw/b_types stand in the drawer, each opening its browser.
        MenuItem platforms = nav(activity).getMenu().findItem(2);
        // The item-type entries use plain integer ids, not resources: id 2 is the Platforms entry,
        // and its browser receives bType "platform".
        assertEquals("Platforms", platforms.getTitle().toString());
        select(activity, 2);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(itemBrowse.class.getName(), browse.getComponent().getClassName());
        assertEquals("platform", browse.getStringExtra("bType"));
    }

    @Test
    public void aGuestMustLogInForNotifications() {
        // With no loginAs the test runs as a guest, and the drawer then has no header view at all.
        MainActivity activity = open();
        assertEquals(0, nav(activity).getHeaderCount());
        select(activity, R.id.mainNavNotificaitons);
        // Nothing is started; a dialog shows the login-required message instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The latest dialog may be a platform AlertDialog, whose shadow exposes getMessage, or
        // another kind, whose message is read from its android.R.id.message TextView. Both
        // branches compare against the same string.
        assertEquals(activity.getString(R.string.login_is_required_view_notifications),
                shadowOf(ShadowDialog.getLatestDialog()) instanceof org.robolectric.shadows.ShadowAlertDialog
                        ? String.valueOf(((org.robolectric.shadows.ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage())
                        : String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
    }

    @Test
    public void feedbackFromTheDrawerReachesTheAdmins() {
        State.User alice = rule.loginAs("alice");
        MainActivity activity = open();
        select(activity, R.id.mainNavFeedback);
        // The feedback dialog is an androidx AlertDialog; its button is reached through getButton
        // with the platform BUTTON_POSITIVE constant, which is the DialogInterface value.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Sent empty: the server refuses, the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        // The server's feedback list stays empty, and the failure toast shows.
        assertTrue(rule.server.state.feedback.isEmpty());
        assertEquals("There was a problem sending feedback, please don't hate me.", ShadowToast.getTextOfLatestToast());

        // The menu item is chosen again because a new dialog is needed; its input is found by type
        // with LandingScreenTest.find, not by id.
        select(activity, R.id.mainNavFeedback);
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = LandingScreenTest.find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("Please add a dark theme.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        // Exactly one entry is stored, holding the typed message and the sender's user id from the
        // login.
        assertEquals(1, rule.server.state.feedback.size());
        assertEquals("Please add a dark theme.", rule.server.state.feedback.get(0).optString("message"));
        assertEquals(alice.id, rule.server.state.feedback.get(0).optInt("userId"));
        assertEquals("Your feedback was received! Thank you.", ShadowToast.getTextOfLatestToast());

        // The contact screen posts the same way and closes once it is sent.
        SendFeedback screen = Robolectric.buildActivity(SendFeedback.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedbackText)).setText("And a home-screen widget.");
        // SendFeedback is built with no intent and still posts as alice. Its entry lands at index
        // 1, after the drawer's, and isFinishing shows that the screen closed once the post was
        // sent.
        screen.findViewById(R.id.feedbackSend).performClick();
        rule.settle();
        assertEquals("And a home-screen widget.", rule.server.state.feedback.get(1).optString("message"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Each header stat is a compound view. This helper reads the text of the new-value label
     * nested inside the view with the given id.
     */
    static String value(View header, int id) {
        return ((TextView) header.findViewById(id).findViewById(R.id.intChangeViewLabelNewValue)).getText().toString();
    }
}
