/*
 * Exercises ItemListEditor, which shows each of the logged-in user's ranked lists as a column of a
 * draglistview BoardView, with one header view per column. Tests open the editor through open or
 * openAsAlice, act on headers, rows, dialogs and menu items, and call rule.settle() after each
 * server-bound step before comparing the editor's columns and lists with the server's
 * State.RankedList records. Picks from PowerSearch2 are fed back with receiveResult, drags are
 * replayed by calling the board's own listener, and caption or description edits go through
 * RichEditorSheet fragments found by tag. Several tests check that column indices stay right after
 * scrolling, creating or deleting columns.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.richedit.RichEditorSheet;
import co.selmelio.genesis.onboarding.OnboardingActivity;

import com.woxthebox.draglistview.BoardView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** The ranked-list editor: the user's lists as board columns, created, filled, ordered, saved and deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RankedListEditorTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds the editor through resume and settles so the user's lists have loaded into columns
     * before it is returned.
     */
    private ItemListEditor open(Intent intent) {
        ItemListEditor editor = Robolectric.buildActivity(ItemListEditor.class, intent).setup().get();
        rule.settle();
        return editor;
    }

    private ItemListEditor openAsAlice() {
        rule.loginAs("alice");
        return open(new Intent(rule.context, ItemListEditor.class));
    }

    /**
     * Reads the server's record for a list id; after a delete it returns null, which the delete
     * tests check.
     */
    private State.RankedList list(int id) {
        return rule.server.state.lists.get(id);
    }

    /**
     * Clicks a button on the newest dialog, which must be an AlertDialog, then settles so any
     * request the click sends is answered.
     */
    private void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        rule.settle();
    }

    private View row(ItemListEditor editor, int column, int position) {
        RecyclerView recycler = editor.boardView.getRecyclerView(column);
        // A RecyclerView that has not been laid out has no bound rows, so it is measured at
        // exactly 1000 by 2000 pixels and laid out first.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
        // A position that does not fit in that area has no view holder, and itemView then throws
        // NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensMyListsAsColumns() {
        ItemListEditor editor = openAsAlice();
        // Two columns are expected for the user's two lists, and the first column holds two items
        // with the names and notes from the server.
        assertEquals(2, editor.boardView.getColumnCount());
        assertEquals("Best Space Games", ((TextView) editor.headerViews.get(0).findViewById(R.id.itemListEditorTitle)).getText().toString());
        assertEquals(2, editor.columns.get(0).getItemList().size());
        assertEquals("Star Drifter", editor.columns.get(0).getItemList().get(0).name);
        assertEquals("Drifting done right.", editor.columns.get(0).getItemList().get(0).note);
    }

    @Test
    public void aListIdOpensThatColumnAndNoLoginOpensTheLoginScreen() {
        rule.loginAs("alice");
        // listId "2" selects the second list, which is column 1, so currentColumn must be 1.
        ItemListEditor editor = open(new Intent(rule.context, ItemListEditor.class).putExtra("listId", "2"));
        assertEquals(1, editor.currentColumn);
        assertEquals("Old Lighthouse", editor.columns.get(1).getItemList().get(0).name);
        // The column is loaded twice (all lists, then this one): each item stands in it once.
        assertEquals(2, open(new Intent(rule.context, ItemListEditor.class).putExtra("listId", "1")).columns.get(0).getItemList().size());

        // Clearing the ApiClient preferences removes the login, and serverRoot is written again so
        // the app can still reach the test server.
        new app.api.ApiClient(rule.context).getPrefs().edit().clear().commit();
        rule.context.getSharedPreferences("SelmeLio", 0).edit().putString("serverRoot", rule.server.root()).commit();
        // Only create() runs, so the editor must start LoginActivity and finish from onCreate
        // alone.
        ItemListEditor loggedOut = Robolectric.buildActivity(ItemListEditor.class).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());
    }

    @Test
    public void createsAListAndRefusesAShortName() {
        ItemListEditor editor = openAsAlice();
        editor.findViewById(R.id.itemListEditorFABCreateList).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A three-letter name is refused: the server's list count stays at 3 and no column is
        // added.
        LandingScreenTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("Abc");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, rule.server.state.lists.size());
        assertEquals(2, editor.boardView.getColumnCount());

        editor.findViewById(R.id.itemListEditorFABCreateList).performClick();
        LandingScreenTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Cozy Evenings");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, editor.boardView.getColumnCount());
        assertEquals("Cozy Evenings", editor.lists.get(2).name);
        // listId is held as a string and parsed to read the new record. Its owner is user 1 and
        // its nameKey is the name in lower case with hyphens for spaces, so Cozy Evenings becomes
        // cozy-evenings.
        State.RankedList created = list(Integer.parseInt(editor.lists.get(2).listId));
        assertEquals(1, created.userId);
        assertEquals("cozy-evenings", created.nameKey);
    }

    @Test
    public void addsAnItemPickedInPowerSearchAtRankOne() {
        ItemListEditor editor = openAsAlice();
        // The add button opens PowerSearch2 in selection mode and hides the floating buttons until
        // a pick comes back.
        editor.headerViews.get(0).findViewById(R.id.itemListEditorAddGameButton).performClick();
        Intent search = shadowOf(editor).getNextStartedActivity();
        assertEquals(PowerSearch2.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("selectionMode", false));
        assertEquals(View.GONE, editor.findViewById(R.id.itemListEditorFabLayout).getVisibility());

        // receiveResult hands this Intent back as PowerSearch2's answer to the request recorded
        // above.
        Intent picked = new Intent().putExtra("itemId", "3").putExtra("itemName", "Rail Baron Deluxe")
                .putExtra("typeUrl", "game").putExtra("itemKey", "rail-baron-deluxe").putExtra("boxArtUrl", "");
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, picked);
        rule.settle();
        assertEquals("Rail Baron Deluxe", editor.columns.get(0).getItemList().get(0).name);
        // Worked case: the list held [1, 5] and item 3 goes in at rank one, giving [3, 1, 5]. The
        // former first caption moves with its item to index 1, and the save button staying GONE
        // shows that the server accepted the save.
        assertEquals(Arrays.asList(3, 1, 5), list(1).items);
        assertEquals("Drifting done right.", list(1).captions.get(1));
        assertEquals(View.GONE, editor.headerViews.get(0).findViewById(R.id.itemListEditorSave).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemListEditorFabLayout).getVisibility());
    }

    @Test
    public void aRefusedSaveKeepsTheListFlaggedAndBackOffersToSaveIt() {
        ItemListEditor editor = openAsAlice();
        // Focus moves to column 1 so that the picked item goes to the second list.
        editor.boardView.scrollToColumn(1, false);
        rule.settle();
        assertEquals(1, editor.currentColumn);
        editor.headerViews.get(1).findViewById(R.id.itemListEditorAddGameButton).performClick();
        Intent search = shadowOf(editor).getNextStartedActivity();
        // The same game twice: the server refuses the list.
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("itemId", "4")
                .putExtra("itemName", "Old Lighthouse").putExtra("typeUrl", "game").putExtra("boxArtUrl", ""));
        rule.settle();
        // The server keeps [4] and the header's save button stays visible, marking the column as
        // unsaved.
        assertEquals(Collections.singletonList(4), list(2).items);
        assertEquals(View.VISIBLE, editor.headerViews.get(1).findViewById(R.id.itemListEditorSave).getVisibility());

        // With an unsaved column, back shows a dialog whose negative button reads Discard;
        // discarding finishes the editor and leaves the server's list as it was.
        editor.onBackPressed();
        AlertDialog unsaved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard", unsaved.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        assertEquals(Collections.singletonList(4), list(2).items);
    }

    @Test
    public void aDragSavesTheNewOrderWithItsCaptions() throws Exception {
        ItemListEditor editor = openAsAlice();
        // The board moves the row in the adapter, then reports the drop.
        Collections.swap(editor.columns.get(0).getItemList(), 0, 1);
        // The listener is private in BoardView, so reflection fetches the editor's own listener to
        // replay a drop from column 0, row 0 to column 0, row 1.
        Field field = BoardView.class.getDeclaredField("mBoardListener");
        field.setAccessible(true);
        BoardView.BoardListener listener = (BoardView.BoardListener) field.get(editor.boardView);
        listener.onItemDragEnded(0, 0, 0, 1);
        rule.settle();
        // Worked case: [1, 5] becomes [5, 1] and the captions swap with their items, so each
        // caption stays with its own item.
        assertEquals(Arrays.asList(5, 1), list(1).items);
        assertEquals(Arrays.asList("Tennis, in orbit.", "Drifting done right."), list(1).captions);
        // A drop on the starting cell sends nothing.
        int before = rule.server.state.requests.size();
        listener.onItemDragEnded(0, 1, 0, 1);
        rule.settle();
        // An equal request count before and after shows that the drop on the starting cell sent
        // nothing.
        assertEquals(before, rule.server.state.requests.size());
    }

    @Test
    public void editsAnItemsCaptionThenRemovesAnItem() {
        ItemListEditor editor = openAsAlice();
        // The row must be laid out before its edit button can be clicked; the sheet's tag names
        // column 0 and row 0.
        row(editor, 0, 0).findViewById(R.id.itemListEditorEditItemDescription).performClick();
        rule.settle();
        RichEditorSheet sheet = (RichEditorSheet) editor.getSupportFragmentManager().findFragmentByTag("itemDesc:0-0");
        // render sets the sheet's content directly; the saved caption is HTML, so only whether it
        // contains the text is checked.
        sheet.editor.render("<p>Still the best drift.</p>");
        sheet.rootView.findViewById(R.id.richEditorSheetSave).performClick();
        rule.settle();
        assertTrue(list(1).captions.get(0).contains("Still the best drift."));

        // The row below a removed one moves up and is removed from where it stands now.
        row(editor, 0, 0).findViewById(R.id.itemListEditorItemRemove).performClick();
        rule.settle();
        // Worked case: [1, 5] loses item 1, leaving [5] at row 0; clicking row 0 again removes it
        // and empties both the column and the server's list.
        assertEquals(Collections.singletonList(5), list(1).items);
        row(editor, 0, 0).findViewById(R.id.itemListEditorItemRemove).performClick();
        rule.settle();
        assertEquals(0, editor.columns.get(0).getItemList().size());
        assertEquals(Collections.emptyList(), list(1).items);
    }

    @Test
    public void aCaptionSavedAfterFocusMovesOnStaysWithItsOwnItem() {
        ItemListEditor editor = openAsAlice();
        row(editor, 0, 0).findViewById(R.id.itemListEditorEditItemDescription).performClick();
        rule.settle();
        // The sheet is fetched by the tag it was opened with, before focus moves away from column
        // 0.
        RichEditorSheet sheet = (RichEditorSheet) editor.getSupportFragmentManager().findFragmentByTag("itemDesc:0-0");
        // The user looks at the other list while the caption sheet is still open.
        editor.boardView.scrollToColumn(1, false);
        rule.settle();
        assertEquals(1, editor.currentColumn);
        sheet.editor.render("<p>Still the best drift.</p>");
        sheet.rootView.findViewById(R.id.richEditorSheetSave).performClick();
        rule.settle();
        // The caption must land in list 1, the column the sheet was opened for, and not in column
        // 1, where focus now is.
        assertTrue(list(1).captions.get(0).contains("Still the best drift."));
    }

    @Test
    public void editsTheListDescription() {
        ItemListEditor editor = openAsAlice();
        editor.headerViews.get(1).findViewById(R.id.itemListEditorListDescriptionEdit).performClick();
        rule.settle();
        // The description sheet's tag is the column index followed by _listDesc; here column 1
        // holds list 2.
        RichEditorSheet sheet = (RichEditorSheet) editor.getSupportFragmentManager().findFragmentByTag("1_listDesc");
        sheet.editor.render("<p>Warm old games.</p>");
        sheet.rootView.findViewById(R.id.richEditorSheetSave).performClick();
        rule.settle();
        assertTrue(list(2).description.contains("Warm old games."));
        // The header shows the description as plain text, compared after trimming.
        assertEquals("Warm old games.", ((TextView) editor.headerViews.get(1).findViewById(R.id.itemListEditorDescription)).getText().toString().trim());
    }

    @Test
    public void deletingAListKeepsTheOtherColumnsWorking() {
        ItemListEditor editor = openAsAlice();
        // Deleting column 0 removes list 1 from both the server and the board, and the remaining
        // list moves to index 0.
        editor.headerViews.get(0).findViewById(R.id.itemListEditorDelete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, list(1));
        assertEquals(1, editor.boardView.getColumnCount());
        assertEquals("Retro Comforts", editor.lists.get(0).name);

        // The column that moved to index 0 saves and deletes itself, not a stale index.
        View header = editor.headerViews.get(0);
        // The save button is forced visible so that clicking it saves whichever list this header
        // now belongs to; it hides again only when that save goes through.
        header.findViewById(R.id.itemListEditorSave).setVisibility(View.VISIBLE);
        header.findViewById(R.id.itemListEditorSave).performClick();
        rule.settle();
        assertEquals(View.GONE, header.findViewById(R.id.itemListEditorSave).getVisibility());
        header.findViewById(R.id.itemListEditorDelete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting through the moved header removes list 2, and list 3 must still exist, so no
        // other list was touched.
        assertEquals(null, list(2));
        assertEquals(0, editor.boardView.getColumnCount());
        assertNotNull(list(3));
    }

    @Test
    public void deletingAListBeforeTheFocusedOneKeepsAddingToTheFocusedOne() {
        ItemListEditor editor = openAsAlice();
        editor.findViewById(R.id.itemListEditorFABCreateList).performClick();
        LandingScreenTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Cozy Evenings");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the create there are three columns; focus moves to column 1, Retro Comforts, and
        // column 0 is then deleted, so the focused list moves to index 0.
        editor.boardView.scrollToColumn(1, false);
        rule.settle();
        editor.headerViews.get(0).findViewById(R.id.itemListEditorDelete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Retro Comforts", editor.lists.get(0).name);

        // The focused list, Retro Comforts, gets the picked game.
        editor.findViewById(R.id.itemListEditorFABAddGame).performClick();
        Intent search = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("itemId", "3")
                .putExtra("itemName", "Rail Baron Deluxe").putExtra("typeUrl", "game").putExtra("boxArtUrl", ""));
        rule.settle();
        // Worked case: Retro Comforts held [4] and the pick goes in at rank one, giving [3, 4].
        assertEquals(Arrays.asList(3, 4), list(2).items);
    }

    @Test
    public void sharesHelpsAndShowsMyLists() {
        ItemListEditor editor = openAsAlice();
        // Menu items are fed straight to onOptionsItemSelected as RoboMenuItem ids, with no
        // inflated menu.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.itemListEditorShare));
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The started Intent is a chooser that carries the share Intent in EXTRA_INTENT; its text
        // ends with a path built from the owner's name and the list's nameKey.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/list/alice/best-space-games/"));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.itemListEditorHelp));
        Intent help = shadowOf(editor).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringArrayExtra("titles").length > 0);

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.itemListEditorNavViewLists));
        Intent profile = shadowOf(editor).getNextStartedActivity();
        assertEquals(userProfileView.class.getName(), profile.getComponent().getClassName());
        // The lists shortcut opens the profile with the user's id as a string, here "1".
        assertEquals("1", profile.getStringExtra("user"));
    }
}
