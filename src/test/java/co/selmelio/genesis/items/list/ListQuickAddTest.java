/*
 * Exercises the quick-add sheet that adds an item to one of the user's lists. The sheet is opened
 * either from the item screen's button or hosted alone in ListQuickAddActivity through openFor.
 * Tests tap list rows and check both the rows' alpha and the server's stored lists. The alpha is
 * 0.3 for a list already holding the item and 1 otherwise. The server lists read through get(1)
 * and get(2) are those behind the first and second rows. newList drives the sheet's add button and
 * its dialog.
 */
package co.selmelio.genesis.items.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.lists.ListQuickAddSheet;
import co.selmelio.genesis.ItemListEditor;
import co.selmelio.genesis.LandingScreenTest;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.items.ViewItemTest;
import co.selmelio.genesis.viewItem;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding an item to one of my lists from the quick-add sheet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ListQuickAddTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Hosts the sheet in its own activity with only an "itemId" extra. The sheet is found by its
     * container id, not by a tag.
     */
    private ListQuickAddSheet openFor(String itemId) {
        ListQuickAddActivity activity = Robolectric.buildActivity(ListQuickAddActivity.class,
                new Intent(rule.context, ListQuickAddActivity.class).putExtra("itemId", itemId)).setup().get();
        rule.settle();
        return (ListQuickAddSheet) activity.getSupportFragmentManager().findFragmentById(R.id.listQuickAddActivityFrag);
    }

    /**
     * Reads a row's list name as shown.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.listQuickAddItemName)).getText().toString();
    }

    @Test
    public void addsTheItemToAListFromTheItemScreen() {
        rule.loginAs("alice");
        viewItem item = Robolectric.buildActivity(viewItem.class, new Intent(rule.context, viewItem.class).putExtra("itemId", "5")).setup().get();
        rule.settle();
        // The quick-list button adds the sheet under "listQuickAdd", the tag looked up next.
        item.itemFragment.rootView.findViewById(R.id.viewItemQuickList).performClick();
        rule.settle();
        ListQuickAddSheet sheet = (ListQuickAddSheet) item.getSupportFragmentManager().findFragmentByTag("listQuickAdd");
        // The user has two lists, and row 1 is the second one.
        assertEquals(2, sheet.listContainer.getChildCount());
        View retro = sheet.listContainer.getChildAt(1);
        assertEquals("Retro Comforts", name(retro));
        retro.performClick();
        rule.settle();
        // Item 5 is appended after that list's existing item 4, giving [4, 5].
        assertEquals(Arrays.asList(4, 5), rule.server.state.lists.get(2).items);
        // After the add, the row dims to 0.3, the same alpha as a list that already held the item.
        assertEquals(0.3f, retro.findViewById(R.id.listQuickAddItemName).getAlpha(), 0.01f);
        // The loading overlay is gone once the add has finished.
        assertEquals(View.GONE, sheet.loadingOverlay.getVisibility());
    }

    @Test
    public void theSheetKeepsItsItemWhenTheScreenIsRecreated() {
        rule.loginAs("alice");
        ActivityController<viewItem> controller = ViewItemTest.openController(rule, "5");
        controller.get().itemFragment.rootView.findViewById(R.id.viewItemQuickList).performClick();
        rule.settle();
        // After recreation the sheet is looked up again, and its row must still add item 5 and not
        // lose the id.
        controller.recreate();
        rule.settle();
        ListQuickAddSheet sheet = (ListQuickAddSheet) controller.get().getSupportFragmentManager().findFragmentByTag("listQuickAdd");
        sheet.listContainer.getChildAt(1).performClick();
        rule.settle();
        assertEquals(Arrays.asList(4, 5), rule.server.state.lists.get(2).items);
    }

    @Test
    public void aListHoldingTheItemIsDimmedAndANewListCanBeMade() {
        rule.loginAs("alice");
        ListQuickAddSheet sheet = openFor("1");
        // Item 1 is already in the first list, so that row starts dimmed.
        View space = sheet.listContainer.getChildAt(0);
        assertEquals("Best Space Games", name(space));
        assertEquals(0.3f, space.findViewById(R.id.listQuickAddItemName).getAlpha(), 0.01f);
        assertEquals(1f, sheet.listContainer.getChildAt(1).findViewById(R.id.listQuickAddItemName).getAlpha(), 0.01f);
        // The request count is taken before the tap, so any request the tap caused would show as a
        // difference.
        int before = rule.server.state.requests.size();
        space.performClick();
        rule.settle();
        // Tapping a dimmed row sends no request, and that list stays [1, 5].
        assertEquals(before, rule.server.state.requests.size());
        assertEquals(Arrays.asList(1, 5), rule.server.state.lists.get(1).items);

        // The row's edit button opens the editor on that list.
        sheet.listContainer.getChildAt(1).findViewById(R.id.listQuickAddEditList).performClick();
        // The edit button starts the list editor from the sheet's activity with the row's list id,
        // "2" for the second row.
        Intent edit = shadowOf(sheet.requireActivity()).getNextStartedActivity();
        assertEquals(ItemListEditor.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("listId"));

        newList(sheet, "Sunday Games");
        // The new list is appended as a third row after the two seeded ones.
        assertEquals(3, sheet.listContainer.getChildCount());
        assertEquals("Sunday Games", name(sheet.listContainer.getChildAt(2)));
    }

    @Test
    public void theSnackbarsEditIsSafeOnceANewListRebuiltTheRows() {
        rule.loginAs("alice");
        ListQuickAddSheet sheet = openFor("5");
        // Adding to the second list shows the snackbar whose action is pressed below.
        sheet.listContainer.getChildAt(1).performClick();
        rule.settle();
        // While "Added To List" still shows, a new list reloads the rows.
        newList(sheet, "Sunday Games");
        assertEquals(3, sheet.listContainer.getChildCount());
        // snackbar_action is the Material library's id for the snackbar's action button.
        sheet.requireActivity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // No activity is started, so the action does not open an editor for a row that was
        // rebuilt.
        assertNull(shadowOf(sheet.requireActivity()).getNextStartedActivity());
    }

    /** Creates a list of the given name from the sheet's add button. */
    private void newList(ListQuickAddSheet sheet, String name) {
        sheet.getView().findViewById(R.id.listQuickAddFAB).performClick();
        // The add button shows a dialog, taken as the most recent one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Types the name into the EditText that LandingScreenTest.find locates in the dialog's
        // views.
        LandingScreenTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
    }
}
