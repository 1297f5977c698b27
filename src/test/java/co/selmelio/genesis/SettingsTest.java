/*
 * Robolectric tests for the settings screen. They read which fields and switches it fills from the
 * signed-in user's record, and change them. Each change is then checked on the server's User
 * record or in shared preferences. The screen's ViewPager holds the general, notifications and
 * backlog tabs at indices 0, 1 and 2. A tab extra chooses which one opens, and the server's
 * notifications dialog on MainActivity leads straight to the second. The day / night test clears
 * AppCompat's process-wide list of activities, and the @After method restores the default night
 * mode, so no night mode change carries over into another test.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.profile.tabs.FragmentTitlePagerAdapter;
import app.settings.BacklogSettingsFragment;
import app.settings.NotificationSettingsFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** The settings screen: general and browser settings, notifications, backlog, the server's nudge and day / night. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {
    /**
     * A new rule runs for each test, so loginAs saves a fresh login and the server's User objects
     * start from their seeded values.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * AppCompatDelegate keeps the default night mode in a static field for the whole process, so a
     * test that switches to night would otherwise leave later tests in night mode.
     */
    @After
    public void dayModeAgain() throws Exception {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Builds the screen from the given intent and settles so the user's settings have loaded
     * before any tab is read.
     */
    private SelmeLioSettings open(Intent intent) {
        SelmeLioSettings activity = Robolectric.buildActivity(SelmeLioSettings.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /**
     * Selects the page first so the pager brings that tab's fragment up, then returns the fragment
     * from the adapter's list at the same index.
     */
    private static Fragment tab(SelmeLioSettings activity, int index) {
        ViewPager pager = activity.findViewById(R.id.selmeLioSettingsViewPager);
        pager.setCurrentItem(index);
        return ((FragmentTitlePagerAdapter) pager.getAdapter()).fragments.get(index);
    }

    private static boolean on(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    @Test
    public void theGeneralTabLoadsStoresLocallyAndSavesChanges() throws Exception {
        // The returned User is the server's own record, so later checks see what the screen
        // actually saved.
        State.User alice = rule.loginAs("alice");
        SelmeLioSettings activity = open(new Intent(rule.context, SelmeLioSettings.class));
        View general = tab(activity, 0).getView();
        assertEquals("alice@mail.example", ((EditText) general.findViewById(R.id.selmeLioSettingsEmail)).getText().toString());
        assertTrue(on(general, R.id.selmeLioSettingsEmailForward));
        assertFalse(on(general, R.id.selmeLioSettingsBacklogDigest));
        assertTrue(on(general, R.id.selmeLioSettingsBacklogDigestReleaseNA));
        assertFalse(on(general, R.id.selmeLioSettingsBacklogDigestReleaseJP));

        // Reading the current state first keeps the test valid whatever the default is; the click
        // should flip it.
        boolean javascript = on(general, R.id.selmeLioSettingsBrowserJavascript);
        general.findViewById(R.id.selmeLioSettingsBrowserJavascript).performClick();
        // The browser JavaScript switch is written to shared preferences on the click itself, with
        // no save button. Using the old value as the getBoolean default makes the check fail if
        // nothing was written.
        assertEquals(!javascript, rule.context.getSharedPreferences(rule.context.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE)
                .getBoolean("internalBrowserJavascript", javascript));

        // A mistyped address is refused and nothing is saved.
        ((EditText) general.findViewById(R.id.selmeLioSettingsEmail)).setText("alice-at-home");
        // The digest switch is turned on along with the bad address, so the check below shows that
        // the other change was not saved either.
        general.findViewById(R.id.selmeLioSettingsBacklogDigest).performClick();
        general.findViewById(R.id.selmeLioSettingsSaveChanges).performClick();
        rule.settle();
        // Neither the email nor weeklyDigest changed on the server after the rejected save.
        assertEquals("alice@mail.example", alice.email);
        assertFalse(alice.settings.getBoolean("weeklyDigest"));

        ((EditText) general.findViewById(R.id.selmeLioSettingsEmail)).setText("alice@home.example");
        // Turning on JP while the digest switch is still on from the rejected attempt, then
        // saving, sends both changes together.
        general.findViewById(R.id.selmeLioSettingsBacklogDigestReleaseJP).performClick();
        general.findViewById(R.id.selmeLioSettingsSaveChanges).performClick();
        rule.settle();
        assertEquals("alice@home.example", alice.email);
        assertTrue(alice.settings.getBoolean("weeklyDigest"));
        // The regions array keeps eu and na, which were already set, and adds jp at the end.
        assertEquals("[\"eu\",\"na\",\"jp\"]", alice.settings.getJSONArray("regions").toString());
    }

    @Test
    public void theServersNudgeOpensTheNotificationsTabWhoseSwitchesSave() throws Exception {
        State.User alice = rule.loginAs("alice");
        // Opening MainActivity as alice and settling lets the server's notifications prompt come
        // back and show as a dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        AlertDialog nudge = null;
        // All dialogs shown so far are checked, and the last AlertDialog titled Notifications is
        // kept.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Notifications".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                nudge = (AlertDialog) dialog;
            }
        }
        nudge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelmeLioSettings.class.getName(), next.getComponent().getClassName());
        // The prompt's positive button opens settings with the tab extra set to notifications.
        assertEquals("notifications", next.getStringExtra("tab"));

        SelmeLioSettings activity = open(next);
        ViewPager pager = activity.findViewById(R.id.selmeLioSettingsViewPager);
        // That extra opens the pager on index 1.
        assertEquals(1, pager.getCurrentItem());
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) ((FragmentTitlePagerAdapter) pager.getAdapter()).fragments.get(1);
        View root = notifications.rootView;
        assertTrue(on(root, R.id.settingsNotificationsAppNotifications));
        assertTrue(on(root, R.id.settingsNotificationsAppForward));
        assertFalse(on(root, R.id.settingsNotificationsDigestToggle));

        // Each notification switch saves as soon as it is clicked.
        root.findViewById(R.id.settingsNotificationsAppNotifications).performClick();
        rule.settle();
        assertFalse(alice.settings.getBoolean("appNotifications"));
        // The switch is enabled again once the save has finished.
        assertTrue(root.findViewById(R.id.settingsNotificationsAppNotifications).isEnabled());

        root.findViewById(R.id.settingsNotificationsDigestToggle).performClick();
        rule.settle();
        // The digest toggle sets weeklyDigest, and appForward stays on.
        assertTrue(alice.settings.getBoolean("weeklyDigest"));
        assertTrue(alice.settings.getBoolean("appForward"));

        ((EditText) root.findViewById(R.id.settingsNotificationEmail)).setText("alice@elsewhere.example");
        // The email field on this tab has its own update button, separate from the general tab's
        // save.
        root.findViewById(R.id.settingsNotificationEmailUpdate).performClick();
        rule.settle();
        assertEquals("alice@elsewhere.example", alice.email);
    }

    @Test
    public void theBacklogTabShowsTheBacklogSettings() throws Exception {
        rule.loginAs("alice");
        // The backlog tab extra selects the tab at index 2.
        SelmeLioSettings activity = open(new Intent(rule.context, SelmeLioSettings.class).putExtra("tab", "backlog"));
        Fragment backlog = tab(activity, 2);
        // Settling after the tab is selected lets its fragment load the backlog settings.
        rule.settle();
        assertTrue(backlog instanceof BacklogSettingsFragment);
        assertTrue(on(backlog.getView(), R.id.backlogSettingsRegionNA));
        assertTrue(on(backlog.getView(), R.id.backlogSettingsPostFollowed));
    }

    @Test
    public void theDayNightChoiceIsKeptForTheNextStart() throws Exception {
        // Screens that earlier tests in this process left open are no part of this start: a night
        // mode change would recreate them too.
        java.lang.reflect.Field open = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // sActivityDelegates is a private static field, so it is made accessible and read with
        // get(null).
        open.setAccessible(true);
        ((java.util.Collection<?>) open.get(null)).clear();
        rule.loginAs("alice");
        SelmeLioSettings activity = open(new Intent(rule.context, SelmeLioSettings.class));
        // Picking night mode changes AppCompat's default at once, before any save request.
        tab(activity, 0).getView().findViewById(R.id.dayNightYes).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A new start of the app begins with the default, then the first screen restores the choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Creating MainActivity reads the stored choice and sets the night mode back to it, as the
        // app would on a cold start.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
