/*
 * Robolectric tests open item screens through ViewItemTest, switch the tab pager by tab title and
 * check each tab's fragment against the server's state. The tabs covered are the release timeline,
 * the analysis score and tag breakdown, aspect ratings, property votes, and the games listed under
 * a platform or a publisher. The static helpers showTab, rateFirstAspect and findButton are
 * package-visible. showTab maps a title to its pager position, moves there and returns that
 * position's fragment after settling. rateFirstAspect gives stars to the first rating row and
 * confirms the preview dialog. Settling after each action lets the paused looper and the server's
 * replies catch up.
 */
package co.selmelio.genesis.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.itemrating.ItemRatingAdapter;
import app.itemscore2.ItemScoreFragment;
import app.itemscore2.ReleasesTabFragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.viewItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** The tabs of the item screen: releases, analysis, rate and details. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ItemTabsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Shows the tab of the given title and returns its fragment. */
    static Fragment showTab(ServerRule rule, viewItem activity, String title) {
        ItemFragment item = activity.itemFragment;
        // Titles must match exactly and with case, since "Games" and "games" are different tabs on
        // a platform screen.
        int position = item.tabAdapter.titles.indexOf(title);
        // false moves the pager without a smooth scroll, so the page is current at once.
        item.tabPager.setCurrentItem(position, false);
        rule.settle();
        return item.tabAdapter.fragments.get(position);
    }

    @Test
    public void theReleasesAndAnalysisTabsShowTheGamesPlatformsScoreAndTags() {
        viewItem activity = ViewItemTest.open(rule, "1");
        ReleasesTabFragment releases = (ReleasesTabFragment) showTab(rule, activity, "Releases");
        // Both platforms release on the same day: one date with two entries.
        assertEquals(1, releases.timelineView.getTimelineAdapter().items.size());
        // The first entry is Homebox One's card, with the platform's own score.
        SelmeLioItemView homebox = releases.timelineView.getTimelineAdapter().items.get(0).container.findViewById(R.id.releaseTimelineSelmeLioItem);
        assertEquals("Homebox One", homebox.itemName);
        // The card shows the platform's own score, 80, rather than the game's overall one.
        assertEquals(80.0, homebox.metaScore, 0.01);
        // The timeline's data comes from item/browse/itemPlatforms.php, which must appear in the
        // server's request log.
        assertTrue(rule.server.state.requests.contains("item/browse/itemPlatforms.php"));

        ItemScoreFragment analysis = (ItemScoreFragment) showTab(rule, activity, "Analysis");
        assertEquals(81.5, analysis.scoreView.score, 0.001);
        // The loading indicator is hidden once the score has arrived.
        assertEquals(View.GONE, analysis.rootView.findViewById(R.id.viewItemTabScoreLoading).getVisibility());
        // One breakdown row per tag of the item (space, rpg).
        assertEquals(2, analysis.breakdownViews.size());
    }

    @Test
    public void ratingAnItemChangesItsScoreOnceOnly() {
        State.User alice = rule.loginAs("alice");
        viewItem activity = ViewItemTest.open(rule, "2");
        Fragment rate = showTab(rule, activity, "Rate");
        RecyclerView list = rate.getView().findViewById(R.id.itemRateRecyclerView);
        // Item 2 has two rating aspects, and Story is first.
        assertEquals(2, list.getAdapter().getItemCount());
        ItemRatingAdapter.ItemRatingViewHolder story = (ItemRatingAdapter.ItemRatingViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Story", story.titleView.getText().toString());

        // Five stars: a preview of the new score, then "Give".
        story.ratingBar.setRating(5f);
        rule.settle();
        // Setting the stars opens a preview dialog, an appcompat AlertDialog, whose positive
        // button gives the rating.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        State.Item moss = rule.server.state.items.get(2);
        // After the rating the server holds 69.09 as the new score and keeps the previous 66.0 in
        // oldScore.
        assertEquals(69.09, moss.score, 0.01);
        assertEquals(66.0, moss.oldScore, 0.01);
        // The item screen then reads the item's new score for its header.
        java.util.List<String> requests = rule.server.state.requests;
        // The last two requests, in order, are the rating followed by a reload of the item.
        assertEquals(java.util.List.of("pointrev/itemRate.php", "item/get.php"), requests.subList(requests.size() - 2, requests.size()));
        // Each aspect stands once on the list; tapped again, the rated one says when it was rated.
        int stories = 0;
        // Counts the visible rows titled "Story" to show the rated row was updated in place and
        // not added a second time.
        for (int c = 0; c < list.getChildCount(); c++) {
            stories += ((TextView) list.getChildAt(c).findViewById(R.id.itemRateTitle)).getText().toString().equals("Story") ? 1 : 0;
        }
        assertEquals(1, stories);
        ((ItemRatingAdapter.ItemRatingViewHolder) list.findViewHolderForAdapterPosition(0)).ratingBar.setRating(2f);
        rule.settle();
        // A second rating of the same aspect is refused with a snackbar giving the day it was
        // rated.
        assertEquals("You already rated this on: today", ((TextView) activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // Opened again, the rated option is locked and the other one is still open.
        viewItem again = ViewItemTest.open(rule, "2");
        RecyclerView rows = showTab(rule, again, "Rate").getView().findViewById(R.id.itemRateRecyclerView);
        // On a fresh screen the rated aspect's bar is disabled, while the other aspect has no
        // ratedOn date.
        assertFalse(((ItemRatingAdapter.ItemRatingViewHolder) rows.findViewHolderForAdapterPosition(0)).ratingBar.isEnabled());
        assertEquals(null, ((ItemRatingAdapter) rows.getAdapter()).items.get(1).ratedOn);
    }

    /** Gives the item's first aspect this many stars as the logged-in user. */
    static void rateFirstAspect(ServerRule rule, String itemId, float stars) {
        // Opens the item, shows its Rate tab and takes the ratings list.
        RecyclerView list = showTab(rule, ViewItemTest.open(rule, itemId), "Rate").getView().findViewById(R.id.itemRateRecyclerView);
        ((ItemRatingAdapter.ItemRatingViewHolder) list.findViewHolderForAdapterPosition(0)).ratingBar.setRating(stars);
        rule.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
    }

    @Test
    public void aRatedAspectShowsMyOwnStarsNotTheAverage() {
        rule.loginAs("bobby");
        // Ratings are per user: bobby's 1 star does not stop alice from rating the same aspect
        // afterwards.
        rateFirstAspect(rule, "2", 1f);
        rule.loginAs("alice");
        rateFirstAspect(rule, "2", 5f);
        // The two ratings average 3 stars; alice's bar shows her own 5.
        RecyclerView rows = showTab(rule, ViewItemTest.open(rule, "2"), "Rate").getView().findViewById(R.id.itemRateRecyclerView);
        // The bar shows alice's own 5 stars rather than the average of 3 taken from 1 and 5.
        assertEquals(5f, ((ItemRatingAdapter.ItemRatingViewHolder) rows.findViewHolderForAdapterPosition(0)).ratingBar.getRating(), 0.01f);
    }

    @Test
    public void votingOnAPropertyCountsOneVotePerFamily() {
        rule.loginAs("alice");
        viewItem activity = ViewItemTest.open(rule, "3");
        Fragment details = showTab(rule, activity, "Details");
        View root = details.getView();
        // Finds the property's vote button by its exact text.
        Button easy = findButton(root, "Easy");
        easy.performClick();
        rule.settle();
        // The button's parent is the row that also holds the vote count.
        View row = (View) easy.getParent();
        assertEquals("+1", ((TextView) row.findViewById(R.id.gamePropertyVoteCount)).getText().toString());
        // Voting it again takes the vote back.
        easy.performClick();
        rule.settle();
        // Taking the vote back hides the count instead of showing zero.
        assertEquals(View.GONE, row.findViewById(R.id.gamePropertyVoteCount).getVisibility());
    }

    @Test
    public void aPlatformsGamesTabListsTheGamesOnIt() {
        // Item 101 is a platform, Homebox One.
        viewItem activity = ViewItemTest.open(rule, "101");
        games.PlatformGamesFragment games = (games.PlatformGamesFragment) showTab(rule, activity, "Games");
        // The names are sorted, so the check does not depend on the order in which the browser
        // lists the games.
        assertEquals(java.util.List.of("Old Lighthouse", "Pixel Tennis", "Star Drifter"),
                co.selmelio.genesis.BrowseItemsTest.names(games.itemBrowser).stream().sorted().toList());
        // Its children (the same games) come as a tab named after their type.
        assertTrue(activity.itemFragment.tabAdapter.titles.contains("games"));

        // A publisher's games tab keeps to the games it published.
        viewItem publisher = ViewItemTest.open(rule, "201");
        games.PlatformGamesFragment published = (games.PlatformGamesFragment) showTab(rule, publisher, "Games");
        // Publisher 201's tab lists only Moss Kingdom, not every game on the platforms.
        assertEquals(java.util.List.of("Moss Kingdom"), co.selmelio.genesis.BrowseItemsTest.names(published.itemBrowser));
    }

    @Test
    public void aPlatformWithItsGamesTabShownSurvivesARotation() {
        // The controller is kept so the activity can be recreated with the "games" tab showing.
        ActivityController<viewItem> controller = Robolectric.buildActivity(viewItem.class, ViewItemTest.itemIntent("101")).setup();
        rule.settle();
        showTab(rule, controller.get(), "games");
        controller.recreate();
        rule.settle();
        // After recreation the header still shows the platform's name.
        assertEquals("Homebox One", ViewItemTest.bigName(controller.get()));
    }

    /**
     * A depth-first search that returns the first Button whose text equals the given text exactly,
     * or null if none does. A Button is not a ViewGroup, so the search does not descend into it.
     */
    static Button findButton(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return (Button) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
