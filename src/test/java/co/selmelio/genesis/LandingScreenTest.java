/*
 * Builds MainActivity against the ServerRule's fake server, as a guest or as a logged-in seeded
 * user, and settles the requests it sends at start. It then checks what the landing screen shows
 * and which screens its views, menus, searches and launch extras start. Each test builds fresh
 * activities, so what persists between builds, such as preferences, the server's records and the
 * tag pool, can be checked across starts. Static helpers read a TextView's text, a CounterView's
 * shown value, a shown dialog by title and the first view of a class in a view tree.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiClient;
import co.selmelio.genesis.onboarding.OnboardingActivity;
import co.selmelio.genesis.ux.posts.AlraVan;
import co.selmelio.genesis.ux.user.UserDisplay;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import org.robolectric.shadows.ShadowDialog;
import server.State;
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

        // With an active seeded contest, the banner is visible with the contest's name and a label
        // counting active contests.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainActivityContestLayout).getVisibility());
        assertEquals("Game of the Year", text(activity.findViewById(R.id.mainActivityContestName)));
        assertEquals("Active Contests (1)", text(activity.findViewById(R.id.mainActivityContestLabel)));

        // Seeded: three upcoming games, two on alice's devices, two in her backlog.
        assertEquals("3", counter(activity, R.id.homeCounterViewReleasesAll));
        assertEquals("2", counter(activity, R.id.homeCounterViewReleasesPlatforms));
        assertEquals("2", counter(activity, R.id.homeCounterViewReleasesBacklog));

        List<String> names = new ArrayList<>();
        ViewGroup board = activity.findViewById(R.id.mainActivityLeaderboard);
        // Only UserDisplay children are read, because the board holds other views too, such as the
        // help view at its end.
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof UserDisplay) {
                names.add(text(((UserDisplay) board.getChildAt(i)).textView));
            }
        }
        // The names are compared as a list, so their order on the board matters as well.
        assertEquals(List.of("bobby", "alice", "carol"), names);
    }

    @Test
    public void eachStartKeepsEveryTagFamilyOnce() {
        // Two starts in one test, each settled, must leave the genre family holding rpg,
        // platformer and sports once each, not twice.
        for (int start = 0; start < 2; start++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            rule.settle();
        }
        assertEquals(List.of("rpg", "platformer", "sports"), app.tags2.TagPool.getInstance(rule.context).familyTags.get("genre"));
    }

    @Test
    public void aGuestsCountersLeadToOnboarding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // Guests also see the all-releases count of 3, but their platforms counter is 0 and a tap
        // on it starts onboarding rather than a timeline.
        assertEquals("3", counter(activity, R.id.homeCounterViewReleasesAll));
        assertEquals("0", counter(activity, R.id.homeCounterViewReleasesPlatforms));
        activity.findViewById(R.id.homeCounterViewReleasesPlatforms).performClick();
        assertEquals(co.selmelio.genesis.onboarding.OnboardingActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isShown needs the view and all its ancestors to be visible, so the not-logged-in message
        // really is on screen.
        assertTrue(activity.findViewById(R.id.mainActivityNotLoggedMessage).isShown());
    }

    @Test
    public void startUpRegistersThePushTokenMigratesTheOldLoginAndNudges() throws Exception {
        State.User alice = rule.loginAs("alice");
        // A username.dat file in the files dir holds an old login; start-up copies it into the
        // SelmeLio preferences and stamps loginVersion 2.
        java.nio.file.Files.write(new java.io.File(rule.context.getFilesDir(), "username.dat").toPath(), "alice-old".getBytes());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();

        // The server stored the token that FirebaseMessaging reports, so start-up registered it
        // for alice.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), alice.pushToken);
        SharedPreferences login = rule.context.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE);
        assertEquals("alice-old", login.getString("username", null));
        assertEquals("2", login.getString("loginVersion", null));
        // lastStart is only checked to have been written with a large value rather than left at
        // the default 0.
        assertTrue(activity.preferences2.getInt("lastStart", 0) > 1_000_000);

        // The nudge is shown once: the server records it, and a Change tap opens the notification settings.
        assertTrue(alice.notificationSettingsSeen);
        AlertDialog nudge = dialogTitled("Notifications");
        nudge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work run before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelmeLioSettings.class.getName(), settings.getComponent().getClassName());
        assertEquals("notifications", settings.getStringExtra("tab"));

        // What's new: Cool! records the version, so a second start shows no change list.
        dialogTitled("What's New In Version 5.0.0").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After Cool!, lastUpdateNo holds 47; with the server's seen flag set, the second start
        // below shows neither dialog.
        assertEquals(47, activity.preferences2.getInt("lastUpdateNo", 0));
        // Clearing the shown-dialog record means only dialogs from the next start are counted.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        rule.settle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aGuestRegistersNoTokenAndAnUnsetBacklogLeadsToItsOnboarding() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // requests lists the paths the fake server received; a guest's start sends neither the
        // token registration nor the feature check.
        assertFalse(rule.server.state.requests.contains("notifications/registerAndroidToken.php"));
        assertFalse(rule.server.state.requests.contains("app/feature/check.php"));
        guest.findViewById(R.id.mainActivityNotLoggedMessage).performClick();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // carol has neither devices nor a backlog: -2 for both, a warning and the onboarding.
        rule.loginAs("carol");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // The counter shows 0 while the backlog value is -2; the tap starts the backlog onboarding
        // rather than a timeline.
        assertEquals("0", counter(activity, R.id.homeCounterViewReleasesBacklog));
        activity.findViewById(R.id.homeCounterViewReleasesBacklog).performClick();
        Intent onboarding = shadowOf(activity).getNextStartedActivity();
        // The onboarding gets the backlog image array's id and one title per item of
        // backlog_onboard_title.
        assertEquals(R.array.backlog_onboard_images, onboarding.getIntExtra("images", 0));
        assertEquals(activity.getResources().getStringArray(R.array.backlog_onboard_title).length,
                onboarding.getStringArrayExtra("titles").length);
    }

    @Test
    public void countersScoreStripAndSearchOpenTheirScreens() {
        rule.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // With a backlog, the same counter starts ReleaseTimeline with type backlog, while
        // view-all starts it with no type extra.
        activity.findViewById(R.id.homeCounterViewReleasesBacklog).performClick();
        Intent timeline = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseTimeline.class.getName(), timeline.getComponent().getClassName());
        assertEquals("backlog", timeline.getStringExtra("type"));
        activity.findViewById(R.id.mainActivityViewAllReleases).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("type"));

        // Score strip: largest change first, a tap opens the item, the last view is the help icon.
        ViewGroup strip = activity.findViewById(R.id.mainActivityChangeUpdates);
        assertEquals("Pixel Tennis +6.5", text(strip.getChildAt(0)).trim());
        assertEquals("Moss Kingdom -5.0", text(strip.getChildAt(1)).trim());
        strip.getChildAt(0).performClick();
        // Tapping an entry starts the item screen with that item's id, 5 for Pixel Tennis.
        assertEquals("5", shadowOf(activity).getNextStartedActivity().getStringExtra("itemId"));
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        assertEquals(R.array.score_onboard_images, shadowOf(activity).getNextStartedActivity().getIntExtra("images", 0));

        // The layout's framework SearchView and the toolbar's AppCompat SearchView both start a
        // screen that carries the submitted query.
        android.widget.SearchView search = activity.findViewById(R.id.homeSearch);
        search.setQuery("drifter", true);
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PowerSearch2.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals("drifter", searchIntent.getStringExtra("query"));
        androidx.appcompat.widget.SearchView toolbarSearch = (androidx.appcompat.widget.SearchView)
                shadowOf(activity).getOptionsMenu().findItem(R.id.itemSearchMenuOpen).getActionView();
        toolbarSearch.setQuery("moss", true);
        assertEquals("moss", shadowOf(activity).getNextStartedActivity().getStringExtra("query"));
    }

    @Test
    public void contestBannerLeaderboardHelpAndTooltips() throws Exception {
        // A guest is enough here, since the banner, the board's help view and the tooltips need no
        // login.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        activity.findViewById(R.id.mainActivityContestLayout).performClick();
        Intent contest = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContestCategoriesActivity.class.getName(), contest.getComponent().getClassName());
        // The banner starts the contest categories for the seeded contest, id 7.
        assertEquals("7", contest.getStringExtra("contestId"));

        ViewGroup board = activity.findViewById(R.id.mainActivityLeaderboard);
        // The board's last child is its help view, which starts the leaderboard onboarding images.
        board.getChildAt(board.getChildCount() - 1).performClick();
        assertEquals(R.array.leaderboard_onboard_images, shadowOf(activity).getNextStartedActivity().getIntExtra("images", 0));

        activity.findViewById(R.id.mainActivityLeaderboardIcon).performClick();
        // Each info icon shows a PopupWindow tooltip; the application shadow keeps the latest one,
        // so the second lookup gets the score-history tip.
        android.widget.PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("Current leaderboard for the last week", text(tip.getContentView()));
        activity.findViewById(R.id.mainActivityScoreHistoryIcon).performClick();
        tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("Latest score changes by gamers", text(tip.getContentView()));
        assertTrue(tip.isShowing());

        // No active contest: the banner stays hidden.
        rule.server.state.contests.getJSONObject(0).put("active", false);
        // The flag is changed on the server before a fresh activity is built, because the first
        // activity already loaded the active contest.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.mainActivityContestLayout).getVisibility());
    }

    @Test
    public void optionsMenuLogsOutAndOpensSettingsLoginAndProfileEditor() {
        State.User alice = rule.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // clickMenuItem goes through the options menu, so the item must be in the menu for the
        // current login state.
        shadowOf(activity).clickMenuItem(R.id.mainMenuEditProfile);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileEditor.class.getName(), edit.getComponent().getClassName());
        // The profile editor gets alice's numeric id as a string extra named user.
        assertEquals(String.valueOf(alice.id), edit.getStringExtra("user"));
        shadowOf(activity).clickMenuItem(R.id.mainMenuSelmeLioSettings);
        assertEquals(SelmeLioSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.mainMenuLogoutButton);
        // After logout the API client is no longer logged in and the menu has no logout item, but
        // it does have the login item clicked next.
        rule.settle();
        assertFalse(new ApiClient(activity).isLoggedIn());
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.mainMenuLogoutButton));
        shadowOf(activity).clickMenuItem(R.id.mainMenuLoginButton);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchExtrasOpenThePostOrTheNotifications() {
        rule.loginAs("alice");
        // A launch intent with type androidPost starts viewPost with the same postId.
        Intent push = new Intent(rule.context, MainActivity.class).putExtra("type", "androidPost").putExtra("postId", "12");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        rule.settle();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewPost.class.getName(), post.getComponent().getClassName());
        assertEquals("12", post.getStringExtra("postId"));

        Intent notify = new Intent(rule.context, MainActivity.class).putExtra("goToNotifications", true);
        activity = Robolectric.buildActivity(MainActivity.class, notify).setup().get();
        rule.settle();
        // goToNotifications alone is enough to start the notifications screen.
        assertEquals(userNotificationsView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unknown type starts nothing.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(rule.context, MainActivity.class).putExtra("type", "poll")).setup().get();
        rule.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void postsTabListsPostsAndOpensOneInPlace() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        TabLayout tabs = activity.findViewById(R.id.mainActivityTabLayout);
        assertEquals("Posts", tabs.getTabAt(0).getText().toString());
        assertEquals("Discussions", tabs.getTabAt(1).getText().toString());
        assertEquals("Games", tabs.getTabAt(2).getText().toString());
        // The Posts page is found by walking the pager's view tree for its AlraVan view.
        AlraVan posts = find(activity.findViewById(R.id.mainActivityViewPager), AlraVan.class);
        RecyclerView list = posts.recyclerView;
        // An exact 480×800 layout binds the first rows so child 0 can be clicked; the adapter's
        // count must equal the server's posts.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(rule.server.state.posts.length(), list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        rule.settle();
        // The post opens in the landing screen's frame, and Back closes it again.
        androidx.fragment.app.Fragment post = activity.getSupportFragmentManager().findFragmentById(R.id.mainActivityFrame);
        // The post opens as a ViewPostFragment with a created view in mainActivityFrame, and no
        // activity is started for it.
        assertTrue(post instanceof app.viewpost2.ViewPostFragment && post.getView() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Back removes the fragment rather than finishing the landing screen.
        activity.onBackPressed();
        rule.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.mainActivityFrame));
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of type,
     * starting with view itself. A leaf that is not a ViewGroup ends the loop at once, because the
     * instanceof check fails. Null means no match anywhere in the tree.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void itemTypeTabsBrowseTheirType() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // Only the types marked homeTab in raw/b_types get a tab: Games and Platforms, not Publishers.
        TabLayout tabs = activity.findViewById(R.id.mainActivityTabLayout);
        // Four tabs: Posts, Discussions and one for each homeTab type.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(3).select();
        rule.settle();
        tabs.getTabAt(3).select();
        rule.settle();
        co.selmelio.genesis.ux.item.ItemBrowser platforms = null;
        // The platform browser is the BacklogSettingsFragment whose view exists and whose browser
        // has bType platform, since other pages may use the same fragment class.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof tabs.BacklogSettingsFragment && f.getView() != null
                    && "platform".equals(((tabs.BacklogSettingsFragment) f).browser.bType)) {
                platforms = ((tabs.BacklogSettingsFragment) f).browser;
            }
        }
        assertTrue(platforms != null);
        assertTrue(rule.server.state.requests.contains("item/search/index.php"));
        // The platforms page lists the three seeded platforms after the search request.
        assertEquals(3, platforms.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Scans every dialog shown so far, not only the latest, since one start may show several. Only
     * a showing AlertDialog whose title equals title matches; no match throws an AssertionError
     * that names the title.
     */
    static AlertDialog dialogTitled(String title) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("No dialog titled " + title);
    }

    /**
     * Casts to TextView, so it throws ClassCastException when given any other view.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A CounterView shows its value through valueSwitcher; the switcher's current view is the
     * number on screen, read as text.
     */
    static String counter(MainActivity activity, int id) {
        return text(((CounterView) activity.findViewById(id)).valueSwitcher.getCurrentView());
    }
}
