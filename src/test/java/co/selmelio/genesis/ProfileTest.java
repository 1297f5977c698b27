/*
 * Drives the profile screen under Robolectric against the server that ServerRule provides,
 * checking the header, the follow button, the eight pager tabs and the owner-only shortcuts. Each
 * test logs a seeded user in, may change a user's server-side data or replace one endpoint's
 * handler, then opens userProfileView either through the leaderboard on MainActivity or from an
 * Intent carrying the "user" extra. Because the main looper is paused, every step that reaches the
 * server is followed by rule.settle() before anything is asserted. The helpers tab and findByText
 * then find views inside the fragment that a pager page holds.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.profile.tabs.FragmentTitlePagerAdapter;

import co.selmelio.genesis.ux.user.UserDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.State;

/** A user's profile: the header, following, and the eight tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Taps a user on the landing screen's leaderboard, as the app opens a profile. */
    private userProfileView openFromLeaderboard(String name) {
        // setup() runs create, start and resume, and settle() follows so the leaderboard rows are
        // in place before they are scanned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        ViewGroup board = main.findViewById(R.id.mainActivityLeaderboard);
        // Only UserDisplay rows whose label equals name exactly are clicked; if none matches, no
        // activity starts, getNextStartedActivity returns null and the assertion below throws.
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof UserDisplay
                    && name.equals(((UserDisplay) board.getChildAt(i)).textView.getText().toString())) {
                board.getChildAt(i).performClick();
            }
        }
        // The click only records the started Intent on the shadow; the profile is then built from
        // that same Intent, so its extras are exactly what the leaderboard sent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(userProfileView.class.getName(), open.getComponent().getClassName());
        return open(open);
    }

    /**
     * Builds and resumes the profile for the Intent, then settles so the requests made in onCreate
     * and onResume have been answered before the caller reads any view.
     */
    private userProfileView open(Intent intent) {
        userProfileView activity = Robolectric.buildActivity(userProfileView.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Expects id to name a TextView under root: a missing id throws NullPointerException and
     * another view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the profile's tab at the index, once the pager has shown it. */
    private View tab(userProfileView activity, int index) {
        // Passing false for smooth scrolling jumps straight to the page, and settling lets the
        // pager create the fragment's view so getView is not null below.
        ViewPager pager = activity.findViewById(R.id.tabPager);
        pager.setCurrentItem(index, false);
        rule.settle();
        // The adapter's fragments list is indexed like the pager, so in the tab test index 0 is
        // posts and index 7 is followers.
        Fragment fragment = ((FragmentTitlePagerAdapter) pager.getAdapter()).fragments.get(index);
        assertNotNull("tab " + index + " has no view", fragment.getView());
        return fragment.getView();
    }

    @Test
    public void aProfileShowsItsHeaderAndFollowingToggles() throws Exception {
        rule.loginAs("alice");
        State.User bobby = rule.server.state.byName("bobby");
        // A header image set on the visited user must appear in userProfileHeaderImageMain while
        // profileHeaderImage stays GONE.
        bobby.data.put("Header Image", "https://cdn.mediahost.example/profile/header-2.jpg");
        userProfileView activity = openFromLeaderboard("bobby");

        assertEquals("bobby's profile", text(activity, R.id.userProfileName));
        assertEquals("bobby", text(activity, R.id.profileUsername));
        assertEquals("Speedrunner", text(activity, R.id.profileTitle));
        // The header image goes to the page's own image view.
        assertNotNull(((ImageView) activity.findViewById(R.id.userProfileHeaderImageMain)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.profileHeaderImage).getVisibility());

        // alice follows bobby already (seed): unfollow, then follow again.
        Button follow = activity.findViewById(R.id.userFollowButtonButton);
        // The label starts from the seeded follow; each click is settled so both the label and the
        // server's following list are checked after the round trip.
        assertEquals("Unfollow", follow.getText().toString());
        follow.performClick();
        rule.settle();
        assertEquals("Follow", follow.getText().toString());
        assertFalse(rule.server.state.byName("alice").following.contains(bobby.id));
        follow.performClick();
        rule.settle();
        assertEquals("Unfollow", follow.getText().toString());
        assertTrue(rule.server.state.byName("alice").following.contains(bobby.id));
    }

    @Test
    public void theFirstLoadSkipsTheCacheAndTheOwnProfileHasNoFollowButton() {
        rule.loginAs("carol");
        // Records whether each profile request carried the cache-busting s parameter.
        List<Boolean> fresh = new ArrayList<>();
        // Replaces the profile endpoint for this test; the reply carries only a username and a
        // status, so every other field falls back to its default.
        rule.server.on("user/profile/get.php", request -> {
            fresh.add(request.param("s") != null);
            return new JSONObject().put("username", "carol").put("status", "true");
        });
        Intent intent = new Intent(rule.context, userProfileView.class).putExtra("user", "carol");
        userProfileView activity = open(intent);
        // onCreate asks afresh (refetch), onResume may take the cached copy.
        assertEquals(List.of(true, false), fresh.subList(0, 2));
        // No data: the defaults show, with the bundled header image.
        assertEquals("A new user", text(activity, R.id.profileTitle));
        assertNotNull(((ImageView) activity.findViewById(R.id.userProfileHeaderImageMain)).getDrawable());
        // On one's own profile the follow button's container is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.profileHeaderFollowButton).getVisibility());
        // A guest may not follow: the server asks for a login.
        rule.context.getSharedPreferences("SelmeLio", 0).edit().remove("userId").commit();
        userProfileView guest = open(new Intent(rule.context, userProfileView.class).putExtra("user", "alice"));
        guest.findViewById(R.id.userFollowButtonButton).performClick();
        rule.settle();
        assertEquals("Follow", ((Button) guest.findViewById(R.id.userFollowButtonButton)).getText().toString());
        // The owner's following list must still be exactly [1] after the guest's click, so that
        // click changed nothing on the server.
        assertEquals(List.of(1), rule.server.state.byName("carol").following);
    }

    @Test
    public void theTabsShowTheUsersPostsAchievementsCommentsAndFollows() throws Exception {
        rule.loginAs("alice");
        // A filled-in field on the visited user must show on the info tab as both its label and
        // its value.
        rule.server.state.byName("bobby").data.put("Twitter", "@bobby_runs");
        userProfileView activity = open(new Intent(rule.context, userProfileView.class).putExtra("user", "bobby"));

        // Tab 0 holds the posts list nested inside viewItemAlraVan; one post is expected.
        RecyclerView posts = tab(activity, 0).findViewById(R.id.viewItemAlraVan).findViewById(R.id.alraVanRecyclerView);
        assertEquals(1, posts.getAdapter().getItemCount());

        LinearLayout achievements = tab(activity, 1).findViewById(R.id.achievementsTabList);
        assertTrue(achievements.getChildCount() > 0);
        assertEquals("Point Collector 1", text(achievements.getChildAt(0), R.id.achievementViewName));

        RecyclerView comments = tab(activity, 2).findViewById(R.id.userCommentsRecyclerView);
        assertTrue(comments.getAdapter().getItemCount() > 0);

        // bobby's backlog is empty: the visitor's empty state.
        assertTrue(tab(activity, 3).findViewById(R.id.uxItemBrowserNotFound).isShown());
        // The info tab lists the fields he filled in.
        View info = tab(activity, 4);
        assertNotNull(findByText(info, "Twitter"));
        assertNotNull(findByText(info, "@bobby_runs"));

        // Tab 5 holds the user's lists inside a list browser; one list is expected.
        RecyclerView lists = tab(activity, 5).findViewById(R.id.userProfileTabListsListBrowser).findViewById(R.id.listItemBrowserRecyclerView);
        assertEquals(1, lists.getAdapter().getItemCount());

        // Following: nobody; followers: alice.
        RecyclerView following = tab(activity, 6).findViewById(R.id.userFollowBrowserRecyclerView);
        assertEquals(0, following.getAdapter().getItemCount());
        // The empty-state text is found only when shown, since findByText skips hidden views.
        assertNotNull(findByText(tab(activity, 6), "No One Followed"));
        RecyclerView followers = tab(activity, 7).findViewById(R.id.userFollowBrowserRecyclerView);
        assertEquals(1, followers.getAdapter().getItemCount());
    }

    @Test
    public void anOwnerWithAnEmptyProfileGetsTheSetUpAndEditBacklogButtons() {
        rule.loginAs("carol");
        userProfileView activity = open(new Intent(rule.context, userProfileView.class).putExtra("user", "carol"));
        // On the owner's own backlog tab, Edit Backlog opens itemBrowse with setBacklog set to
        // true.
        View backlog = tab(activity, 3);
        View edit = findByText(backlog, "Edit Backlog");
        assertNotNull(edit);
        edit.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(itemBrowse.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("setBacklog", false));

        // An owner with no profile fields gets Set Up Profile on the info tab, which opens
        // UserProfileEditor.
        View setUp = findByText(tab(activity, 4), "Set Up Profile");
        assertNotNull(setUp);
        setUp.performClick();
        assertEquals(UserProfileEditor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The lists tab offers Edit Lists, which opens ItemListEditor.
        View editLists = findByText(tab(activity, 5), "Edit Lists");
        assertNotNull(editLists);
        editLists.performClick();
        assertEquals(ItemListEditor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first with a parent checked before its children: returns the first TextView whose text
     * equals text character by character and that isShown, so views that are hidden, or that sit
     * under a hidden ancestor, are skipped. Returns null when nothing matches.
     */
    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
