/*
 * Robolectric tests that open the item browser screen against the test server held by ServerRule
 * and check what it lists and shows. Each test builds the screen from intent extras, then drives
 * it through login state, the bottom navigation, or the search dialog. Because the main looper is
 * paused, rule.settle() follows every step that reaches the server, and only after it do the tests
 * read the items, the adapter rows or the server's request log. The static helpers open and names
 * handle the shared setup and let the tests compare the listed names. The last test checks
 * GameItem parsing and its diff callback without any screen.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.browse.GameItem;
import app.browse.ItemBrowserAdapter;

import co.selmelio.genesis.ux.item.ItemBrowser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Browsing the items of one type (itemBrowse) against the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BrowseItemsTest {
    /**
     * The rule supplies the server state, the login, the settle step and the context used
     * throughout.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** Opens the browser as the drawer does, with the given extras. */
    public static itemBrowse open(ServerRule rule, Intent extras) {
        // The extras are copied onto an explicit intent for the activity, and setup() takes it
        // through create, start and resume before settle lets the first load finish.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), itemBrowse.class).putExtras(extras);
        itemBrowse activity = Robolectric.buildActivity(itemBrowse.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    public static List<String> names(ItemBrowser browser) {
        // Names come back in the order getItems returns them, so tests that compare lists also
        // check the display order.
        List<String> names = new ArrayList<>();
        for (GameItem item : browser.getItems()) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void browsingAllGamesListsThemWithAnAdRowAmongThem() {
        rule.loginAs("alice");
        itemBrowse activity = open(rule, new Intent().putExtra("bType", "games").putExtra("title", "Browse All Games"));
        ItemBrowser browser = activity.browser;
        // The title extra lands on the collapsing toolbar, so its title is read there rather than
        // from the action bar.
        assertEquals("Browse All Games", ((com.google.android.material.appbar.CollapsingToolbarLayout) activity.findViewById(R.id.itemBrowseToolbarLayout)).getTitle().toString());
        assertEquals(5, browser.getItems().size());
        // With no path or sort extra, a plain games browse asks the search endpoint, which shows
        // in the server's request log.
        assertTrue(rule.server.state.requests.contains("item/search/index.php"));
        // Five items and the ad in the fifth row: six rows, the last one the fifth item.
        ItemBrowserAdapter adapter = browser.loader.adapter;
        // Adapter rows count the ad too: five items plus one ad gives six.
        assertEquals(6, adapter.getItemCount());
        // View type 1 at position 4 marks the ad, sitting in the fifth row.
        assertEquals(1, adapter.getItemViewType(4));
        // Row 5 minus the ad rows counted before it gives the list index; with the one ad that is
        // 5 - 1 = 4, the fifth item.
        assertEquals(browser.getItems().get(4).name, adapter.getCurrentList().get(5 - adapter.getSpacerCount(5)).name);
        // Row 0 is an item holder, not an ad, so its title view carries the first item's name.
        ItemBrowserAdapter.ItemViewHolder first = (ItemBrowserAdapter.ItemViewHolder) browser.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(browser.getItems().get(0).name, first.titleView.getText().toString());
    }

    @Test
    public void theExtrasChooseWhatIsListed() {
        // The path of "All Video Game Releases": a game on two platforms stands once, newest first.
        itemBrowse releases = open(rule, new Intent().putExtra("bType", "games").putExtra("path", "item/browse/releases.php"));
        // The path extra replaces the endpoint the browser loads from.
        assertEquals("item/browse/releases.php", releases.browser.url);
        assertEquals(5, releases.browser.getItems().size());
        assertEquals("Rail Baron Deluxe", releases.browser.getItems().get(0).name);
        assertTrue(rule.server.state.requests.contains("item/browse/releases.php"));

        // The "best" sort puts the highest-scored game first.
        itemBrowse best = open(rule, new Intent().putExtra("bType", "games").putExtra("sort", "best"));
        assertEquals("Old Lighthouse", names(best.browser).get(0));

        // A tag chip's extra: only games tagged rpg, the header hidden and the tags indicator shown.
        itemBrowse tagged = open(rule, new Intent().putExtra("bType", "game").putExtra("tags", new String[] {"+rpg"}));
        assertEquals(List.of("Old Lighthouse", "Rail Baron Deluxe", "Star Drifter"), names(tagged.browser));
        assertEquals(View.GONE, tagged.findViewById(R.id.itemBrowserHeader).getVisibility());
        assertEquals(View.VISIBLE, tagged.browser.findViewById(R.id.itemBrowserIndicatorTags).getVisibility());

        // Without a type there is nothing to browse: the screen closes.
        itemBrowse untyped = open(rule, new Intent().putExtra("title", "Nothing"));
        // The screen finishes itself during setup when no type extra arrives.
        assertTrue(untyped.isFinishing());
    }

    @Test
    public void theBacklogModeListsTheUsersBacklogOrSaysItIsEmpty() {
        rule.loginAs("alice");
        itemBrowse backlog = open(rule, new Intent().putExtra("bType", "games").putExtra("setBacklog", true));
        // Backlog mode keeps the logged-in user's id, "1" for this user, and loads that user's
        // backlog.
        assertEquals("1", backlog.browser.backlogUserId);
        assertEquals(List.of("Rail Baron Deluxe", "Star Drifter"), names(backlog.browser));

        // The second user has nothing in the backlog, so the same extras list nothing.
        rule.loginAs("bobby");
        itemBrowse empty = open(rule, new Intent().putExtra("bType", "games").putExtra("setBacklog", true));
        assertEquals(0, empty.browser.getItems().size());
        // An empty result shows the nothing-found view, titled for the backlog case.
        assertEquals(View.VISIBLE, empty.browser.nothingFoundView.getVisibility());
        assertEquals("Empty Backlog", ((TextView) empty.browser.nothingFoundView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theBottomFiltersKeepToTheUsersDevicesOrAskToJoin() {
        rule.loginAs("alice");
        ItemBrowser browser = open(rule, new Intent().putExtra("bType", "games")).browser;
        // alice has Homebox One and Pocket Station: Moss Kingdom (Retro Deck only) drops out.
        browser.bottomNav.setSelectedItemId(R.id.browserFilterDevices);
        rule.settle();
        // The names are sorted first because this check concerns which games remain, not their
        // order.
        assertEquals(List.of("Old Lighthouse", "Pixel Tennis", "Rail Baron Deluxe", "Star Drifter"), names(browser).stream().sorted().toList());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.itemBrowserIndicatorDevices).getVisibility());

        // Logged out, the backlog filter asks to join and loads nothing.
        new app.api.ApiClient(rule.context).getPrefs().edit().clear().commit();
        ItemBrowser loggedOut = open(rule, new Intent().putExtra("bType", "games")).browser;
        // The request count taken here is compared after the tap, proving the backlog filter sent
        // nothing.
        int before = rule.server.state.requests.size();
        loggedOut.bottomNav.setSelectedItemId(R.id.browserFilterBacklog);
        rule.settle();
        // The join prompt is the latest dialog, and its title is read from the AppCompat alert
        // title view.
        assertEquals("Login Or Sign Up", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(before, rule.server.state.requests.size());
    }

    @Test
    public void theSearchDialogSortsAndSearches() {
        ItemBrowser browser = open(rule, new Intent().putExtra("bType", "games")).browser;
        // The search FAB opens the sort and search dialog once the tag request has settled.
        browser.findViewById(R.id.itemBrowserFABOSearch).performClick();
        rule.settle();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The trending tags fill the tag list, most voted first.
        android.widget.LinearLayout tags = dialog.findViewById(R.id.itemBrowserTagDialogItems);
        assertEquals("rpg", ((TextView) tags.getChildAt(0).findViewById(R.id.itemBrowserTagDialogItemName)).getText().toString());

        ((android.widget.RadioButton) dialog.findViewById(R.id.itemBrowserToolbarSortWorst)).setChecked(true);
        ((androidx.appcompat.widget.SearchView) dialog.findViewById(R.id.itemBrowserFilterSearch)).setQuery("o", false);
        // The positive button applies the checked sort and the typed query together.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        // Games with an "o" in their name, worst first; the query shows as a chip.
        assertEquals(List.of("Moss Kingdom", "Rail Baron Deluxe", "Old Lighthouse"), names(browser));
        // After the search, the browser shows the query in a view that carries this id.
        assertEquals("o", ((TextView) browser.findViewById(R.id.itemBrowserFilterSearch)).getText().toString());
    }

    @Test
    public void aTypesConfiguredSortOrdersTheFirstLoad() {
        // b_types.json sorts platforms by release, newest first.
        itemBrowse platforms = open(rule, new Intent().putExtra("bType", "platform"));
        // No sort extra is passed, so the order comes from the type's own configuration.
        assertEquals(List.of("Pocket Station", "Homebox One", "Retro Deck"), names(platforms.browser));
    }

    @Test
    public void anItemWithANullGameDataIsReadWholeAndItemsWithoutAnIdCompare() throws Exception {
        // The item id arrives as the string "7" and is read as the integer 7, while the null
        // gameData does not stop the rest of the object from being read.
        GameItem orbit = new GameItem(new JSONObject().put("name", "Orbit").put("typeUrl", "platform")
                .put("itemKey", "orbit").put("gameData", JSONObject.NULL).put("itemId", "7"));
        assertEquals(Integer.valueOf(7), orbit.numericItemId);
        // A row the server sent without a name has no id; the list still tells it apart.
        assertFalse(GameItem.DIFF_CALLBACK.areItemsTheSame(new GameItem(new JSONObject()), orbit));
    }
}
