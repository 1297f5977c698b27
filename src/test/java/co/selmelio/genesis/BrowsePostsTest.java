/*
 * Robolectric tests for the post browser on the landing screen, run against the test server held
 * by ServerRule. openPosts starts the main activity, finds the post browser inside its view pager
 * and lays out the list. The tests then check where ad rows fall, how the filter dialog and the
 * bottom navigation narrow the list, and what a reaction does. Because the looper is paused, each
 * action is followed by rule.settle() and, where rows are read, another layout pass.
 * reactToNewestPost opens the first row's post in the main frame and sends a rating through its
 * seek bar, so both reaction tests share that path.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PostAdapter;
import app.callbacks.PostItem;
import app.viewpost2.ViewPostFragment;

import co.selmelio.genesis.ux.posts.AlraVan;
import co.selmelio.genesis.ux.posts.PostRatingView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Browsing and filtering posts in the post browser of the landing screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BrowsePostsTest {
    /**
     * The rule holds the seeded posts, items and users that the tests add to or log in as.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private AlraVan openPosts() {
        // Without extras the main activity opens on its landing screen, where the post browser
        // sits.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        // The post browser is found by type inside the view pager's view tree.
        AlraVan posts = LandingScreenTest.find(activity.findViewById(R.id.mainActivityViewPager), AlraVan.class);
        layout(posts.recyclerView);
        return posts;
    }

    private static void layout(RecyclerView list) {
        // A tall 8000 pixel layout lets every row bind at once, so holders at any position can be
        // fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    @Test
    public void everyPostHasARowBesideTheAdsAndOpensWithItsList() throws Exception {
        // Ten posts: the eighth row is an ad, and the posts after it move down one row.
        for (int i = 0; i < 7; i++) {
            // Each added post gets a distinct id from 30 to 36 and its own comment thread, all
            // about the same item.
            rule.server.state.posts.put(new JSONObject().put("postId", String.valueOf(30 + i)).put("userId", "3").put("itemId", "5")
                    .put("name", "Pixel Tennis").put("title", "Match report " + i).put("reviewText", "Set " + i)
                    .put("fullUrl", "post/" + (30 + i)).put("reviewType", "news").put("posted", "2026-11-0" + (i + 1) + " 10:00:00")
                    .put("commentCount", 0).put("commentThread", "post-" + (30 + i)).put("tags", new JSONArray()));
        }
        AlraVan posts = openPosts();
        PostAdapter adapter = (PostAdapter) posts.recyclerView.getAdapter();
        // The three seeded posts plus the seven added make ten, and the one ad makes eleven rows.
        assertEquals(11, adapter.getItemCount());
        // View type 1 at position 7 is the ad row.
        assertEquals(1, adapter.getItemViewType(7));
        // The oldest post sits in the last row.
        assertEquals("30", adapter.getItem(10 - adapter.adsBefore(10)).postId);
        PostItem first = adapter.getItem(0);
        // A leading slash is stripped, so the check holds whether or not the URL carries one.
        assertEquals("post/browse.php", first.browserUrl.replaceFirst("^/", ""));
        // The opened post's list request is keyed by that post's own id.
        assertEquals(first.postId, first.browserParams.getString("postId"));
    }

    @Test
    public void filtersNarrowThePostsAndResetBringsThemBack() throws Exception {
        AlraVan posts = openPosts();
        // The FAB opens the filter dialog, which is read after settle as the latest dialog.
        posts.findViewById(R.id.alraVanFABOSearch).performClick();
        rule.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Switch announcements = dialog.findViewById(R.id.alraVanFilterAnnouncements);
        // Announcements are among the default types, and the switch shows it.
        assertTrue(announcements.isChecked());
        // The tags of the latest posts, most used (then latest used) first.
        ViewGroup trending = dialog.findViewById(R.id.alraVanSearchTags);
        // Four trending tags are expected, and the first is the most used one.
        assertEquals(4, trending.getChildCount());
        assertEquals("sports", ((Switch) trending.getChildAt(0).findViewById(R.id.tagFilterDialogItemSwitch)).getText().toString());
        ((Switch) dialog.findViewById(R.id.alraVanFilterNews)).setChecked(false);
        ((Switch) dialog.findViewById(R.id.alraVanFilterReviews)).setChecked(false);
        // With news and reviews turned off, only the announcement switch stays on when the filter
        // is applied.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        // The list is laid out again so it reflects the filtered adapter before its rows are read.
        layout(posts.recyclerView);
        // Only one post, 13, survives the type filter.
        assertEquals(1, posts.recyclerView.getAdapter().getItemCount());
        assertEquals("13", ((PostAdapter) posts.recyclerView.getAdapter()).getItem(0).postId);

        posts.findViewById(R.id.alraVanFABOSearch).performClick();
        rule.settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        announcements = dialog.findViewById(R.id.alraVanFilterAnnouncements);
        announcements.setChecked(false);
        // The neutral button resets the filters; the switch in the open dialog turns back on, and
        // all three seeded posts return.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        rule.settle();
        assertTrue(announcements.isChecked());
        layout(posts.recyclerView);
        assertEquals(3, posts.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Selecting a tab, settling and relaying out happen in that order, so the ids are read from
     * the list the new filter loaded.
     */
    private List<String> shown(AlraVan posts, int filter) {
        ((BottomNavigationView) posts.findViewById(R.id.alraVanBottomNav)).setSelectedItemId(filter);
        rule.settle();
        layout(posts.recyclerView);
        PostAdapter adapter = (PostAdapter) posts.recyclerView.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).postId);
        }
        return ids;
    }

    @Test
    public void myBacklogAndMyPlatformsKeepToTheUsersGames() {
        State.User alice = rule.loginAs("alice");
        // The user's device list is replaced with the single device 103 before the screen opens.
        alice.devices = new ArrayList<>(List.of(103));
        AlraVan posts = openPosts();
        // alice's backlog holds Star Drifter (post 11); of the posts' games only Pixel Tennis (post 13) is on her Retro Deck.
        assertEquals(List.of("11"), shown(posts, R.id.browserFilterBacklog));
        assertEquals(List.of("13"), shown(posts, R.id.browserFilterDevices));
        // Switching back to the all tab brings back every seeded post after the narrower filters.
        assertEquals(List.of("13", "12", "11"), shown(posts, R.id.browserFilterAll));
    }

    @Test
    public void aReactionToAPostOpenedFromTheListMovesTheScoreAndShowsInItsRow() {
        rule.loginAs("alice");
        AlraVan posts = openPosts();
        // The newest post, about Pixel Tennis (score 59), opens beside the list. +70: a rating of
        // 85 weighed against the score's ten.
        PostRatingView rating = reactToNewestPost(posts, 85);
        // The item's score on the server moves from 59 to 61.36, a change of 2.36.
        assertEquals(61.36, rule.server.state.items.get(5).score, 0.001);
        // The score bar label pairs the old score, 59.0, with the change the reaction made.
        assertEquals("Your Change: 59.0 (+2.36)", String.valueOf(rating.itemScoreView.scoreBar.getLabelText()));
        layout(posts.recyclerView);
        // Row 0 is the reacted post, whose rating display is read after relayout.
        TextView shown = posts.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.postRatingDisplay);
        assertEquals("+26.0%", shown.getText().toString());
    }

    @Test
    public void aReactionToAPostAboutAnUnscoredItemShowsInItsRow() throws Exception {
        rule.loginAs("alice");
        // The newest post is about an item the server has no score for.
        rule.server.state.posts.put(new JSONObject().put("postId", "40").put("userId", "3").put("itemId", "99")
                .put("name", "Lost Cartridge").put("title", "Found it at last").put("reviewText", "In a box.")
                .put("fullUrl", "post/40").put("reviewType", "news").put("posted", "2026-12-15 10:00:00")
                .put("commentCount", 0).put("commentThread", "post-40").put("tags", new JSONArray()));
        AlraVan posts = openPosts();
        reactToNewestPost(posts, 85);
        layout(posts.recyclerView);
        // Without a score to weigh it against, the row shows the reaction itself.
        TextView shown = posts.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.postRatingDisplay);
        // The reaction alone, +70, is shown when the item has no score to weigh it against.
        assertEquals("+70.0%", shown.getText().toString());
    }

    /** Opens the newest post beside the list and sends a reaction of the given rating. */
    private PostRatingView reactToNewestPost(AlraVan posts, int progress) {
        // Tapping the first row opens its post in the main activity's frame, where it is fetched
        // as a fragment.
        posts.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        rule.settle();
        ViewPostFragment post = (ViewPostFragment) ((MainActivity) posts.activity).getSupportFragmentManager().findFragmentById(R.id.mainActivityFrame);
        PostRatingView rating = post.postFragment.ratingView;
        rating.voteSeekBar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the test calls that listener itself,
        // as releasing the seek bar would, and the reaction is sent.
        shadowOf(rating.voteSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(rating.voteSeekBar);
        rule.settle();
        return rating;
    }
}
