/*
 * Exercises itemChooser against the fake server in three ways: started from ItemListEditor's
 * toolbar search, narrowed by its type tabs, and through its add-game dialog. Helpers open the
 * chooser with setup() and a settle, read result names from resultsAdapter, tap a laid-out row and
 * fill the add-game dialog. Outcomes are checked on the chooser's result intent and code, and on
 * the server's lists, items and request log.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.browse.GameItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** J27: the item chooser that the list editor's search opens, with its add-game dialog (itemChooser). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ItemChooserTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** What the list editor's toolbar search starts for the words typed there. */
    private Intent chooserFor(String query) {
        // The typed words go in both query and guess, with selection mode and items-only on.
        return new Intent(rule.context, itemChooser.class).putExtra("query", query).putExtra("guess", query)
                .putExtra("selectionMode", true).putExtra("title", "Make A Selection").putExtra("itemsOnly", true);
    }

    private itemChooser open(Intent intent) {
        itemChooser chooser = Robolectric.buildActivity(itemChooser.class, intent).setup().get();
        rule.settle();
        return chooser;
    }

    /**
     * Reads the adapter's items rather than the list's views, so it needs no layout pass.
     */
    private static List<String> names(itemChooser chooser) {
        List<String> names = new ArrayList<>();
        for (GameItem item : chooser.resultsAdapter.items) {
            names.add(item.name);
        }
        return names;
    }

    private void tapRow(itemChooser chooser, int position) {
        RecyclerView list = chooser.findViewById(R.id.itemChooserRecyclerView);
        // The list is laid out once and the row is clicked straight away, so the row must already
        // be bound; an exact 1080×4000 size leaves room for the few results.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aGameChosenFromTheListEditorsSearchJoinsTheList() {
        rule.loginAs("alice");
        ItemListEditor editor = Robolectric.buildActivity(ItemListEditor.class, new Intent(rule.context, ItemListEditor.class)).setup().get();
        rule.settle();
        SearchView search = (SearchView) shadowOf(editor).getOptionsMenu().findItem(R.id.itemListEditorSearchView).getActionView();
        // Submitting the query in the editor's search starts the chooser for a result rather than
        // searching in place.
        search.setQuery("moss", true);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(itemChooser.class.getName(), started.intent.getComponent().getClassName());

        itemChooser chooser = open(started.intent);
        assertEquals(Arrays.asList("Moss Kingdom"), names(chooser));
        tapRow(chooser, 0);
        assertTrue(chooser.isFinishing());
        // Tapping a row in selection mode finishes the chooser with the item's id and score as
        // strings, here 2 and 66.0.
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals("2", chosen.getStringExtra("itemId"));
        assertEquals("66.0", chosen.getStringExtra("score"));

        // Handing the result back makes the editor add item 2; list 1 then reads [2, 1, 5], with
        // the new item in front of the existing 1 and 5.
        shadowOf(editor).receiveResult(started.intent, shadowOf(chooser).getResultCode(), chosen);
        rule.settle();
        assertEquals(Arrays.asList(2, 1, 5), rule.server.state.lists.get(1).items);
    }

    @Test
    public void typeTabsNarrowTheResults() {
        itemChooser chooser = open(new Intent(rule.context, itemChooser.class).putExtra("title", "Add To List"));
        assertEquals("Add To List", chooser.getTitle().toString());
        ((SearchView) chooser.findViewById(R.id.itemChooserSearch)).setQuery("o", true);
        // Settling lets the per-type results for the submitted query arrive before the tabs and
        // adapter are checked.
        rule.settle();
        BottomNavigationView tabs = chooser.findViewById(R.id.itemChooserBottomNav);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Sites are never offered: the chooser has no search for them.
        assertEquals(View.GONE, tabs.findViewById(R.id.powerSearchNavSites).getVisibility());
        // The first tab, games, is searched once the counts are in.
        for (GameItem item : chooser.resultsAdapter.items) {
            assertEquals("game", item.typeUrl);
        }
        // Switching to the platforms tab searches that type instead; each of the three platform
        // names contains an o, so all three match.
        tabs.findViewById(R.id.powerSearchNavPlatforms).performClick();
        rule.settle();
        assertEquals(Arrays.asList("Retro Deck", "Pocket Station", "Homebox One"), names(chooser));
    }

    @Test
    public void addingAGameThatIsNotThereYet() {
        rule.loginAs("carol");
        itemChooser chooser = open(chooserFor("harbor"));
        // No stored item matches harbor, so the list is empty.
        assertTrue(names(chooser).isEmpty());

        // A name of four letters or fewer is not sent.
        int before = rule.server.state.requests.size();
        // Hrbr has four letters and is refused with a toast; the request count stays the same and
        // the chooser stays open.
        addGame(chooser, "Hrbr");
        assertEquals("Enter a longer game name", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rule.server.state.requests.size());
        assertFalse(chooser.isFinishing());

        addGame(chooser, "Harbor Lights");
        State.Item made = null;
        // Scans every stored item and keeps the last one named Harbor Lights, so made stays null,
        // and the next line fails, if the add never reached the server.
        for (State.Item item : rule.server.state.items.values()) {
            made = item.name.equals("Harbor Lights") ? item : made;
        }
        assertEquals("game", made.type);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser finishes with the new item's id as its result, just as a tapped row would.
        assertEquals(String.valueOf(made.id), shadowOf(chooser).getResultIntent().getStringExtra("itemId"));

        // Adding a name that is already there returns that item.
        itemChooser again = open(chooserFor("pixel"));
        addGame(again, "Pixel Tennis");
        // Pixel Tennis already exists as item 5, so the dialog returns id 5 instead of a new item.
        assertEquals("5", shadowOf(again).getResultIntent().getStringExtra("itemId"));
    }

    /**
     * Opens the dialog from the options menu and settles so it is shown. It then types the name
     * and confirms, and settles again so any add request and the chooser's finish have happened.
     */
    private void addGame(itemChooser chooser, String name) {
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.itemChooserAddGame));
        rule.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.gameAddEditText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
    }
}
