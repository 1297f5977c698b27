/*
 * Exercises PowerSearch2 against the test server. A plain search asks the server for type counts
 * and fills a pager with one tab per type that has results, each titled with its count. A search
 * given queryType keeps to a single Results tab. In selection mode, a tap or a newly added item
 * ends the activity with that item as its result. The static helpers take the rule as a parameter,
 * and each search or tab switch is followed by rule.settle() so results have arrived before any
 * assertion.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import co.selmelio.genesis.ux.item.ItemBrowser;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import search.tabs.ItemSearchResultsFragment;

/** The global search (PowerSearch2): type counts, tabs, and picking an item for another screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PowerSearchTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Copies the given extras onto an explicit PowerSearch2 intent, builds and sets up the
     * activity, then settles. The caller's Intent serves only to carry extras.
     */
    static PowerSearch2 search(ServerRule rule, Intent extras) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PowerSearch2.class).putExtras(extras);
        PowerSearch2 activity = Robolectric.buildActivity(PowerSearch2.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /** The browser of the search tab at the given position, once the pager has shown it. */
    static ItemBrowser tab(ServerRule rule, PowerSearch2 activity, int position) {
        activity.viewPager.setCurrentItem(position);
        rule.settle();
        return ((ItemSearchResultsFragment) activity.pagerAdapter.fragments.get(position)).itemBrowser;
    }

    @Test
    public void searchingShowsOneTabPerTypeWithItsCountAndItsItems() {
        PowerSearch2 activity = search(rule, new Intent().putExtra("query", "star"));
        // The request log records the type-count call by its path.
        assertTrue(rule.server.state.requests.contains("item/search/getTypes.php"));
        // "star" names a game and a post's title.
        assertEquals(List.of("game (1)", "Posts (1)"), activity.pagerAdapter.titles);
        assertEquals(View.GONE, activity.findViewById(R.id.powerSearch2Loading).getVisibility());
        // Tab 0 is the game tab.
        ItemBrowser games = tab(rule, activity, 0);
        assertEquals("Star Drifter", games.getItems().get(0).name);

        // Tapping a result opens the item.
        games.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The item is started through the application context, so its intent is read from the
        // application's shadow, not the activity's.
        Intent view = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        assertEquals(viewItem.class.getName(), view.getComponent().getClassName());
        assertEquals("1", view.getStringExtra("itemId"));
    }

    @Test
    public void postsAndPeopleGetTabsAndATypedSearchListsOnlyThatType() {
        PowerSearch2 all = search(rule, new Intent().putExtra("query", "ali"));
        // "ali" is in no item and no post, but alice is a user.
        assertTrue(all.pagerAdapter.titles.contains("People (1)"));

        // From a browse screen the search keeps to that screen's type: one Results tab.
        PowerSearch2 typed = search(rule, new Intent().putExtra("query", "sta").putExtra("queryType", "platforms"));
        assertEquals(List.of("Results"), typed.pagerAdapter.titles);
        // BrowseItemsTest.names lists the browser's item names. Star Drifter also contains "sta",
        // but the platforms type keeps it out.
        assertEquals(List.of("Pocket Station"), BrowseItemsTest.names(tab(rule, typed, 0)));

        // Two letters are too few: nothing is asked.
        int before = rule.server.state.requests.size();
        search(rule, new Intent().putExtra("query", "st"));
        assertEquals(before, rule.server.state.requests.size());
    }

    @Test
    public void aSecondTypedSearchReplacesTheResultsTab() {
        PowerSearch2 typed = search(rule, new Intent().putExtra("query", "sta").putExtra("queryType", "platforms"));
        assertEquals(List.of("Pocket Station"), BrowseItemsTest.names(tab(rule, typed, 0)));
        // A new query submitted on the same activity must replace the Results tab rather than add
        // a second one.
        typed.searchView.setQuery("homebox", true);
        rule.settle();
        assertEquals(List.of("Results"), typed.pagerAdapter.titles);
        assertEquals(1, typed.tabLayout.getTabCount());
        assertEquals(List.of("Homebox One"), BrowseItemsTest.names(tab(rule, typed, 0)));
    }

    @Test
    public void inSelectionModeATapReturnsTheItemToTheCaller() {
        // In selection mode with type platform, the tapped result is returned to the caller
        // instead of opened.
        PowerSearch2 activity = search(rule, new Intent().putExtra("query", "pocket").putExtra("selectionMode", true).putExtra("type", "platform"));
        ItemBrowser platforms = tab(rule, activity, 0);
        platforms.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("102", result.getStringExtra("itemId"));
        assertEquals("Pocket Station", result.getStringExtra("itemName"));
        // The result gives back the type exactly as the type extra passed it.
        assertEquals("platform", result.getStringExtra("typeUrl"));
    }

    @Test
    public void thePostsOfASearchKeepToItOnTheNextPage() throws Exception {
        // 25 match reports, more than a page of 20; none of the seeded posts is one.
        for (int i = 0; i < 25; i++) {
            // Post ids 40 to 64, dated on successive days, each with a title containing "Match
            // report".
            rule.server.state.posts.put(new org.json.JSONObject().put("postId", String.valueOf(40 + i)).put("userId", "3").put("itemId", "5")
                    .put("name", "Pixel Tennis").put("title", "Match report " + i).put("reviewText", "Set " + i)
                    .put("fullUrl", "post/" + (40 + i)).put("reviewType", "news").put("posted", String.format("2026-11-%02d 10:00:00", i + 1))
                    .put("commentCount", 0).put("commentThread", "post-" + (40 + i)).put("tags", new org.json.JSONArray()));
        }
        // Only the 25 added posts match, so the posts tab is found by the title "Posts (25)".
        PowerSearch2 activity = search(rule, new Intent().putExtra("query", "match report"));
        co.selmelio.genesis.ux.posts.AlraVan posts = ((search.tabs.PostSearchResultsFragment) activity.pagerAdapter.fragments
                .get(activity.pagerAdapter.titles.indexOf("Posts (25)"))).alraVan;
        // The first page holds 20 posts.
        assertEquals(20, posts.postsAdapter.posts.size());
        // Scrolling on asks for the second page of the same search.
        posts.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        posts.recyclerView.layout(0, 0, 480, 2000);
        // The fling moves the list, and stopScroll stops it at once, so the test need not wait for
        // the animation.
        posts.recyclerView.fling(0, 5000);
        posts.recyclerView.stopScroll();
        rule.settle();
        assertEquals(25, posts.postsAdapter.posts.size());
        // Every post from both pages must still match the query, which shows page two kept the
        // search term.
        for (app.callbacks.PostItem post : posts.postsAdapter.posts) {
            assertTrue(post.title, post.title.startsWith("Match report"));
        }
    }

    /** The name dialog that the "+" menu shows, with its name field. */
    static androidx.appcompat.app.AlertDialog addDialog(PowerSearch2 activity) {
        shadowOf(activity).clickMenuItem(R.id.powerSearch2AddItem);
        // getLatestDialog returns the dialog shown most recently, so this must run right after the
        // menu click.
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first EditText under root, the root itself included. Returns null
     * when there is none.
     */
    static android.widget.EditText field(android.view.View root) {
        if (root instanceof android.widget.EditText) {
            return (android.widget.EditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.EditText found = field(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addingANewItemCreatesItOfTheAskedTypeAndReturnsIt() {
        rule.loginAs("alice");
        // The game editor picks a publisher.
        PowerSearch2 activity = search(rule, new Intent().putExtra("query", "harbor").putExtra("selectionMode", true).putExtra("type", "publishers"));
        androidx.appcompat.app.AlertDialog dialog = addDialog(activity);
        // The title names the asked type in singular form, so type publishers gives "Add a
        // publisher".
        assertEquals("Add a publisher", ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // One letter is too short: the server refuses and the search stays open.
        field(dialog.getWindow().getDecorView()).setText("H");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        // The activity must still be open after the refused name, so the same search can try
        // again.
        assertTrue(!activity.isFinishing());

        // The dialog is opened again for the second try.
        dialog = addDialog(activity);
        field(dialog.getWindow().getDecorView()).setText("Harbor Lights");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The returned id is looked up in the server's items, which shows the item was created
        // there with the typed name and the singular type.
        server.State.Item created = rule.server.state.items.get(Integer.parseInt(result.getStringExtra("itemId")));
        assertEquals("Harbor Lights", created.name);
        assertEquals("publisher", created.type);
    }
}
