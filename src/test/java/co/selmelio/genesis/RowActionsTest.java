/*
 * Robolectric tests for where the actions on an item lead: the item header's similar button, a
 * release row's date action, each entry of a browse row's popup menu, and a site row's visit
 * button. Each test opens the screen through BrowseItemsTest or ViewItemTest helpers that share
 * this ServerRule. It then takes the intent the action queued, checks its target class and extras,
 * and often builds that activity and settles to check what it loaded and which server path it
 * called. pick factors out the open-popup-and-choose step and skips entries the menu hides, so a
 * test can assert both what a visible entry starts and that a hidden one starts nothing.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.browse.ItemBrowserAdapter;

import co.selmelio.genesis.items.ViewItemTest;
import co.selmelio.genesis.ux.item.ItemBrowser;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** What a list row and the item header lead to: similar items and the games released on a day. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RowActionsTest {
    /**
     * A new rule runs for each test, so each test gets its own server whose seeded state the
     * assertions read, along with a fresh serverRoot setting.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Takes the next queued intent through the application's shadow, so the caller does not need
     * to hold the activity or view that started it.
     */
    static Intent next() {
        return shadowOf(ApplicationProvider.<Application>getApplicationContext()).getNextStartedActivity();
    }

    @Test
    public void theHeadersSimilarButtonListsItemsSharingPlatformsOrTags() {
        // Opens item 1 (Star Drifter) through ViewItemTest's helper, which builds the viewItem
        // screen and settles.
        viewItem item = ViewItemTest.open(rule, "1");
        item.itemFragment.itemHeader.similarButton.performClick();
        Intent intent = shadowOf(item).getNextStartedActivity();
        assertEquals(SimilarItems.class.getName(), intent.getComponent().getClassName());
        // Building SimilarItems from the captured intent passes it the item's extras, and the
        // settle then lets the similar search come back.
        SimilarItems similar = Robolectric.buildActivity(SimilarItems.class, intent).setup().get();
        rule.settle();
        ItemBrowser browser = similar.findViewById(R.id.similarItemsBrowser);
        // The names are sorted before comparing, so the test does not depend on the order the
        // server returns matches in.
        assertEquals(List.of("Old Lighthouse", "Pixel Tennis", "Rail Baron Deluxe"), BrowseItemsTest.names(browser).stream().sorted().toList());
        // requests records each path the server received, which shows the list came from the
        // similar search.
        assertTrue(rule.server.state.requests.contains("item/search/similar.php"));

        // A publisher has nothing like it: the list says so.
        SimilarItems none = Robolectric.buildActivity(SimilarItems.class, new Intent(rule.context, SimilarItems.class)
                .putExtra("itemId", "201").putExtra("itemName", "Lantern Works")).setup().get();
        rule.settle();
        ItemBrowser empty = none.findViewById(R.id.similarItemsBrowser);
        assertEquals(0, empty.getItems().size());
        // An empty result shows the browser's nothing-found view.
        assertEquals(View.VISIBLE, empty.nothingFoundView.getVisibility());
    }

    @Test
    public void aReleaseRowListsTheGamesReleasedThatDay() {
        // Browsing with the releases path lists games by release date; Rail Baron Deluxe comes
        // first.
        itemBrowse releases = BrowseItemsTest.open(rule, new Intent().putExtra("bType", "games").putExtra("path", "item/browse/releases.php"));
        // findViewHolderForAdapterPosition can be used straight away because BrowseItemsTest.open
        // has already laid the list out.
        ItemBrowserAdapter.ItemViewHolder first = (ItemBrowserAdapter.ItemViewHolder) releases.browser.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Rail Baron Deluxe", first.titleView.getText().toString());
        // The first view in the row's extra views is the release date action.
        first.extraViews.getChildAt(0).performClick();
        Intent intent = next();
        assertEquals(itemSearch.class.getName(), intent.getComponent().getClassName());
        // items is the server's map keyed by item id, so get(3) is the record for id 3, whose
        // releaseDate the intent must carry unchanged.
        String day = rule.server.state.items.get(3).releaseDate;
        assertEquals(day, intent.getStringExtra("releaseDay"));

        itemSearch search = Robolectric.buildActivity(itemSearch.class, intent).setup().get();
        rule.settle();
        // The search screen puts the day in its title with a Released On prefix.
        assertEquals("Released On: " + day, search.getTitle().toString());
        androidx.recyclerview.widget.RecyclerView list = search.findViewById(R.id.itemSearchRecyclerView);
        ItemBrowserAdapter adapter = (ItemBrowserAdapter) list.getAdapter();
        // Exactly one seeded game is released on that day.
        assertEquals(1, adapter.getCurrentList().size());
        assertEquals("Rail Baron Deluxe", adapter.getCurrentList().get(0).name);
    }

    @Test
    public void aRowsMenuOpensTheScoreHistoryAndTheListSheet() {
        rule.loginAs("alice");
        // Sorting by best puts Old Lighthouse, id 4, first.
        itemBrowse browse = BrowseItemsTest.open(rule, new Intent().putExtra("bType", "games").putExtra("sort", "best"));
        ItemBrowserAdapter.ItemViewHolder first = (ItemBrowserAdapter.ItemViewHolder) browse.browser.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Old Lighthouse", first.titleView.getText().toString());
        // The popup is built when the row's button is clicked; the settle lets any work it posts
        // run before the popup is read.
        first.popupButton.performClick();
        rule.settle();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the score entry, as a tap on that menu item would
        // do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.itemBrowserPopupScore));
        Intent chart = next();
        assertEquals(ItemStatChart.class.getName(), chart.getComponent().getClassName());
        // The chart receives the row's item id.
        assertEquals("4", chart.getStringExtra("itemId"));

        ItemStatChart stats = Robolectric.buildActivity(ItemStatChart.class, chart).setup().get();
        rule.settle();
        // The score fragment lives in the startChartMain container, and its score view holds the
        // latest value from the history request.
        app.itemscore2.ItemScoreFragment score = (app.itemscore2.ItemScoreFragment) stats.getSupportFragmentManager().findFragmentById(R.id.startChartMain);
        assertEquals(88.0, score.scoreView.score, 0.001);
        assertTrue(rule.server.state.requests.contains("item/score/history.php"));

        // "Add to list" inside a browser opens the list sheet for the row's item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.itemBrowserPopupList));
        rule.settle();
        // The sheet is a fragment added to the browse screen under the tag listQuickAdd, not a new
        // activity.
        app.lists.ListQuickAddSheet sheet = (app.lists.ListQuickAddSheet) browse.getSupportFragmentManager().findFragmentByTag("listQuickAdd");
        assertEquals("4", sheet.itemId);
    }

    /** Picks an entry of the first row's menu and returns the popup. */
    static android.widget.PopupMenu pick(ServerRule rule, itemBrowse browse, int entry) {
        // The row at adapter position 0 is the one whose menu is opened, so every pick in a test
        // acts on the same item.
        ItemBrowserAdapter.ItemViewHolder first = (ItemBrowserAdapter.ItemViewHolder) browse.browser.recyclerView.findViewHolderForAdapterPosition(0);
        first.popupButton.performClick();
        rule.settle();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // A hidden entry is never clicked, so nothing starts, and the popup is returned so the
        // caller can check what is visible.
        if (popup.getMenu().findItem(entry).isVisible()) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
        }
        return popup;
    }

    @Test
    public void aRowsMenuOpensTheEditScreensOfItsItem() {
        rule.loginAs("alice");
        itemBrowse browse = BrowseItemsTest.open(rule, new Intent().putExtra("bType", "games").putExtra("sort", "best"));
        pick(rule, browse, R.id.itemBrowserPopupGameEdit);
        // getNextStartedActivity both reads and removes the intent, so each pick is checked
        // against its own start.
        Intent edit = shadowOf(browse).getNextStartedActivity();
        assertEquals(GameEditDetails.class.getName(), edit.getComponent().getClassName());
        assertEquals("4", edit.getStringExtra("itemId"));
        pick(rule, browse, R.id.itemBrowserPopupImage);
        // The image entry leads to item_edit_basic_info.
        assertEquals(item_edit_basic_info.class.getName(), next().getComponent().getClassName());
        pick(rule, browse, R.id.itemBrowserPopupDescription);
        Intent description = next();
        assertEquals(item_edit_demo_description.class.getName(), description.getComponent().getClassName());
        // The description editor opens on the row's item and asks for the user's text of it.
        Robolectric.buildActivity(item_edit_demo_description.class, description).setup();
        // The settle lets the description editor send its first request.
        rule.settle();
        assertTrue(rule.server.state.requests.contains("item/description/getUser.php"));

        // A platform has no game details to edit: the entry is hidden.
        itemBrowse platforms = BrowseItemsTest.open(rule, new Intent().putExtra("bType", "platforms"));
        // For a platform row the game edit entry is hidden, so pick clicks nothing.
        android.widget.PopupMenu popup = pick(rule, platforms, R.id.itemBrowserPopupGameEdit);
        assertTrue(!popup.getMenu().findItem(R.id.itemBrowserPopupGameEdit).isVisible());
        // null shows that nothing was started from the platform screen.
        assertEquals(null, shadowOf(platforms).getNextStartedActivity());
    }

    @Test
    public void aSiteRowOpensTheSite() {
        // A site item is put into the server's state before the browse screen opens, so the first
        // sites request already returns it.
        server.State.Item site = new server.State.Item();
        site.id = 301;
        site.name = "lantern.example";
        site.type = "site";
        site.image = "";
        rule.server.state.items.put(site.id, site);
        itemBrowse sites = BrowseItemsTest.open(rule, new Intent().putExtra("bType", "sites"));
        ItemBrowserAdapter.ItemViewHolder first = (ItemBrowserAdapter.ItemViewHolder) sites.browser.recyclerView.findViewHolderForAdapterPosition(0);
        // Only site rows show the visit button.
        assertEquals(View.VISIBLE, first.siteVisitButton.getVisibility());
        first.siteVisitButton.performClick();
        Intent visit = next();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("https://lantern.example", visit.getDataString());

        // A game row has no site to visit.
        itemBrowse games = BrowseItemsTest.open(rule, new Intent().putExtra("bType", "games"));
        ItemBrowserAdapter.ItemViewHolder game = (ItemBrowserAdapter.ItemViewHolder) games.browser.recyclerView.findViewHolderForAdapterPosition(0);
        // Game rows keep the visit button GONE, so it takes no space.
        assertEquals(View.GONE, game.siteVisitButton.getVisibility());
    }
}
