/*
 * Opens the item screen through Robolectric with intents like those the app sends, runs it against
 * the test server, and checks the header, the tabs, the item menu, the drawer, swiping along a
 * source list, and back on an address that finds no item. The static helpers itemIntent, open,
 * openController, bigName and swipe are visible to other tests, which reuse them to reach this
 * screen. open just unwraps openController. Each launch and each action that reaches the server is
 * followed by rule.settle() before the views or the server's recorded state are read.
 */
package co.selmelio.genesis.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.item_edit_demo_description;
import co.selmelio.genesis.viewItem;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The item screen (viewItem with its ItemFragment) against the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ViewItemTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The intent a list row sends for an item. */
    static Intent itemIntent(String itemId) {
        // The intent carries only "itemId". Callers add any further extras, such as the browser
        // extras in the swiping test.
        return new Intent(ApplicationProvider.getApplicationContext(), viewItem.class).putExtra("itemId", itemId);
    }

    public static viewItem open(ServerRule rule, String itemId) {
        // The controller is dropped here; tests that must drive the lifecycle call openController
        // instead.
        return openController(rule, itemId).get();
    }

    /** Opens the item screen and keeps its controller, for steps such as re-creating it. */
    public static ActivityController<viewItem> openController(ServerRule rule, String itemId) {
        // setup() runs create, start, postCreate, resume and visible. settle then lets the item
        // request finish before the controller is returned.
        ActivityController<viewItem> controller = Robolectric.buildActivity(viewItem.class, itemIntent(itemId)).setup();
        rule.settle();
        return controller;
    }

    public static String bigName(viewItem activity) {
        // Reads the header's large name label, which is what the user sees, as opposed to the
        // loaded data in itemInfo or item.
        return ((TextView) activity.itemFragment.rootView.findViewById(R.id.viewItemBigName)).getText().toString();
    }

    @Test
    public void openingAGameShowsItsHeaderAndItsTabsOnce() {
        rule.loginAs("alice");
        ActivityController<viewItem> controller = Robolectric.buildActivity(viewItem.class, itemIntent("1")).setup();
        rule.settle();
        viewItem activity = controller.get();
        assertEquals("Star Drifter", bigName(activity));
        assertEquals("Star Drifter", activity.itemInfo.name);
        assertEquals(List.of("Posts", "Releases", "Analysis", "Rate", "Details"), activity.itemFragment.tabAdapter.titles);
        // The server records each endpoint it is asked for, and the item must have been fetched
        // through "item/get.php".
        assertTrue(rule.server.state.requests.contains("item/get.php"));
        // Leaving and coming back keeps the tabs as they were.
        controller.pause().stop().restart().start().resume();
        rule.settle();
        assertEquals(5, activity.itemFragment.tabAdapter.titles.size());
    }

    @Test
    public void anItemThatArrivesBeforeItsViewIsShownWhenTheViewComes() {
        // Only create() runs, so the item can load before the activity is started or shown.
        ActivityController<viewItem> controller = Robolectric.buildActivity(viewItem.class, itemIntent("101")).create();
        rule.settle();
        viewItem activity = controller.get();
        // At this point the data sits on itemFragment.item, before any view has shown it.
        assertEquals("Homebox One", activity.itemFragment.item.name);
        // These are the remaining steps that setup() would have run.
        controller.start().postCreate(null).resume().visible();
        rule.settle();
        assertEquals("Homebox One", bigName(activity));
        // A platform lists its games in a tab of their own and has no Details tab.
        assertEquals(List.of("Games", "Posts", "Analysis", "Rate"), activity.itemFragment.tabAdapter.titles.subList(0, 4));
    }

    @Test
    public void theItemMenuCopiesSharesReportsAndOpensTheEditors() throws Exception {
        rule.loginAs("alice");
        viewItem activity = open(rule, "4");
        NavigationView menu = activity.itemFragment.rootView.findViewById(R.id.nv);

        // performIdentifierAction with flags 0 runs the menu's handler for that id as if the user
        // had picked it.
        menu.getMenu().performIdentifierAction(R.id.viewItemCopyItemName, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Old Lighthouse", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu.getMenu().performIdentifierAction(R.id.viewItemShare, 0);
        // Share is started as a chooser, and the real share intent is nested inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://playvault.example/game/old-lighthouse/", share.getStringExtra(Intent.EXTRA_TEXT));

        menu.getMenu().performIdentifierAction(R.id.viewItemMainMenuDescription, 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // The description entry starts the description editor for this item's id.
        assertEquals(item_edit_demo_description.class.getName(), editor.getComponent().getClassName());
        assertEquals("4", editor.getStringExtra("itemId"));

        menu.getMenu().performIdentifierAction(R.id.viewItemReport, 0);
        rule.settle();
        // The report action shows a dialog, which is taken as the most recent one shown.
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.reportDialogReason)).setText("Wrong box art");
        report.findViewById(R.id.reportDialogSend).performClick();
        rule.settle();
        // Exactly one report is stored, carrying both the item id and the typed reason.
        assertEquals(1, rule.server.state.reports.length());
        assertEquals("4", rule.server.state.reports.getJSONObject(0).getString("entryId"));
        assertEquals("Wrong box art", rule.server.state.reports.getJSONObject(0).getString("reason"));
    }

    @Test
    public void theDrawerAddsTheItemToAListAndOpensItsScoreHistory() {
        rule.loginAs("alice");
        viewItem activity = open(rule, "4");
        NavigationView menu = activity.itemFragment.rootView.findViewById(R.id.nv);
        // assertTrue checks that the menu actually handled the id and did not ignore it.
        assertTrue(menu.getMenu().performIdentifierAction(R.id.mainNavListQuickAdd, 0));
        rule.settle();
        // The quick-add sheet is added under "listQuickAdd" and carries this item's id.
        assertEquals("4", ((app.lists.ListQuickAddSheet) activity.getSupportFragmentManager().findFragmentByTag("listQuickAdd")).itemId);
        assertTrue(menu.getMenu().performIdentifierAction(R.id.mainNavGameStats, 0));
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(co.selmelio.genesis.ItemStatChart.class.getName(), chart.getComponent().getClassName());
        assertEquals("4", chart.getStringExtra("itemId"));
    }

    @Test
    public void swipingMovesAlongTheListTheItemWasOpenedFrom() {
        // The third game of the list (newest first: 5, 4, 3, 2, 1), as a row tap sends it.
        Intent fromList = itemIntent("3").putExtra("browserUrl", "item/search/index.php")
                .putExtra("browserParams", "{\"bType\":\"games\",\"pageNo\":1}").putExtra("browserIndex", 2);
        // With a list of 5, 4, 3, 2, 1, browserIndex 2 points at item "3", so the screen opens on
        // that game.
        viewItem activity = Robolectric.buildActivity(viewItem.class, fromList).setup().get();
        rule.settle();
        assertEquals("Rail Baron Deluxe", bigName(activity));
        // The gesture layout reports a fling to the left, as the device would.
        swipe(activity).onLeftSwipe();
        rule.settle();
        // A left swipe moves to index 3 of that list, item "2".
        assertEquals("Moss Kingdom", bigName(activity));
        // A right swipe moves back to index 2, the game the screen opened on.
        swipe(activity).onRightSwipe();
        rule.settle();
        assertEquals("Rail Baron Deluxe", bigName(activity));
    }

    @Test
    public void theItemMenuWorksBeforeTheItemHasLoaded() {
        rule.loginAs("alice");
        // The server knows no item 999, so the item never loads.
        viewItem activity = open(rule, "999");
        NavigationView menu = activity.itemFragment.rootView.findViewById(R.id.nv);
        // Copying runs with no item loaded and must not throw.
        menu.getMenu().performIdentifierAction(R.id.viewItemCopyItemName, 0);
        menu.getMenu().performIdentifierAction(R.id.viewItemMainMenuBasic, 0);
        // The basic editor still gets the id, which can only come from the intent because the item
        // never loaded.
        assertEquals("999", shadowOf(activity).getNextStartedActivity().getStringExtra("itemId"));
    }

    @Test
    public void backOnAnAddressThatFindsNoItemClosesTheScreen() {
        // The intent carries only a "path" address, no itemId.
        viewItem activity = Robolectric.buildActivity(viewItem.class, new Intent(ApplicationProvider.getApplicationContext(), viewItem.class)
                .putExtra("path", "https://playvault.example/game/no-such-game/")).setup().get();
        rule.settle();
        activity.onBackPressed();
        // Back on this screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the swipe listener held by the gesture toolbar, so tests can call its callbacks
     * directly instead of faking motion events.
     */
    public static co.selmelio.genesis.ux.view.LockableViewPager.SwipeListener swipe(viewItem activity) {
        return ((co.selmelio.genesis.ux.view.GestureCollapsingToolbarLayout) activity.itemFragment.rootView
                .findViewById(R.id.viewItemGestureToolbar)).swipeListener;
    }
}
