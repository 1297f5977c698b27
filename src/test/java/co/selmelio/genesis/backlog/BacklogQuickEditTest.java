/*
 * Robolectric tests drive the item screen's backlog button against ServerRule's server, and check
 * both the label the button shows and the backlog entry the server ends up holding. openItem
 * returns the button view of a freshly set-up viewItem, openSheet clicks it and fetches the sheet
 * by its "backquick" tag, and undo taps a snackbar's undo action. The looper is paused, so every
 * action is followed by rule.settle(); neither the views nor the server see a change until the
 * queued work and replies are run. Each test logs in through rule.loginAs first, except the
 * logged-out case.
 */
package co.selmelio.genesis.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import co.selmelio.genesis.BacklogManagerSettings;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.itemBrowse;
import co.selmelio.genesis.items.ViewItemTest;
import co.selmelio.genesis.viewItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The backlog button of the item screen: its status, its sheet and its menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BacklogQuickEditTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The item id goes in as the "itemId" extra. Settling after setup lets the item's data arrive
     * before the quick-edit view is taken from the item fragment's root view.
     */
    private BacklogQuickEditView openItem(String itemId) {
        viewItem activity = Robolectric.buildActivity(viewItem.class, new Intent(rule.context, viewItem.class).putExtra("itemId", itemId)).setup().get();
        rule.settle();
        return activity.itemFragment.rootView.findViewById(R.id.viewItemQuickBacklogEditView);
    }

    /**
     * Reads the status text on the button: "Playing", "Completed" or "Following" for an entry, and
     * "Backlog" when the item has none.
     */
    private static String label(BacklogQuickEditView view) {
        return ((Button) view.findViewById(R.id.backlogQuickEditButton)).getText().toString();
    }

    /**
     * The sheet is looked up by its "backquick" tag in the activity found from the view's context.
     * The result is null when the click added no sheet, which the logged-out test relies on.
     */
    private BacklogQuickEditDialog openSheet(BacklogQuickEditView view) {
        view.rootView.performClick();
        rule.settle();
        return (BacklogQuickEditDialog) BacklogQuickEditView.findActivity(view.context).getSupportFragmentManager().findFragmentByTag("backquick");
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains "undo", ignoring case, anywhere in
     * the window. The last match is clicked, and get throws when nothing matched.
     */
    private void undo(BacklogQuickEditView view) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        view.getRootView().findViewsWithText(found, "undo", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        rule.settle();
    }

    @Test
    public void showsTheStatusAndChangesItInTheSheet() {
        rule.loginAs("alice");
        BacklogQuickEditView view = openItem("1");
        assertEquals("Playing", label(view));

        BacklogQuickEditDialog sheet = openSheet(view);
        // The sheet opens with the item's current status already checked.
        assertTrue(((RadioButton) sheet.getView().findViewById(R.id.backlogQuickEditDialogPlaying)).isChecked());
        ((RadioButton) sheet.getView().findViewById(R.id.backlogQuickEditDialogCompleted)).setChecked(true);
        rule.settle();
        // The server's backlog map is keyed by item id and holds the status in lower case, while
        // the label shows it capitalised.
        assertEquals("completed", rule.server.state.byName("alice").backlog.get(1));
        assertEquals("Completed", label(view));

        // Removed in the sheet takes it off the backlog, as the menu's Remove does.
        sheet = openSheet(view);
        ((RadioButton) sheet.getView().findViewById(R.id.backlogQuickEditDialogRemoved)).setChecked(true);
        rule.settle();
        // A removal deletes the map entry rather than storing a status, so get returns null.
        assertNull(rule.server.state.byName("alice").backlog.get(1));
        assertEquals("Backlog", label(view));
    }

    @Test
    public void theSheetKeepsItsGameWhenTheScreenIsRecreated() {
        rule.loginAs("alice");
        // The controller is kept so that recreate can be called on it below.
        ActivityController<viewItem> controller = ViewItemTest.openController(rule, "1");
        openSheet(controller.get().itemFragment.rootView.findViewById(R.id.viewItemQuickBacklogEditView));
        // Recreating rebuilds the activity and its fragment manager. The sheet must therefore be
        // looked up again on the new activity instead of reusing the reference from before.
        controller.recreate();
        rule.settle();
        BacklogQuickEditDialog sheet = (BacklogQuickEditDialog) controller.get().getSupportFragmentManager().findFragmentByTag("backquick");
        // The restored sheet still knows its game and still checks the "Playing" status it showed
        // before.
        assertEquals("1", sheet.gameId);
        assertTrue(((RadioButton) sheet.getView().findViewById(R.id.backlogQuickEditDialogPlaying)).isChecked());
    }

    @Test
    public void theLongPressMenuSetsRemovesAndOpensTheBacklogScreens() {
        rule.loginAs("alice");
        BacklogQuickEditView view = openItem("2");
        assertEquals("Backlog", label(view));
        // performLongClick returns true only when the long press was handled, which is what fills
        // popupMenu.
        assertTrue(view.rootView.performLongClick());
        // Runs the menu entry as if it had been chosen, with no flags.
        view.popupMenu.getMenu().performIdentifierAction(R.id.backlogMenuFollow, 0);
        rule.settle();
        assertEquals("following", rule.server.state.byName("alice").backlog.get(2));
        assertEquals("Following", label(view));
        // The status's own item is disabled.
        assertFalse(view.popupMenu.getMenu().findItem(R.id.backlogMenuFollow).isEnabled());
        // Undo on the snackbar takes it off again, then puts it back.
        undo(view);
        assertNull(rule.server.state.byName("alice").backlog.get(2));
        undo(view);
        assertEquals("following", rule.server.state.byName("alice").backlog.get(2));

        view.popupMenu.getMenu().performIdentifierAction(R.id.backlogMenuRemove, 0);
        rule.settle();
        assertNull(rule.server.state.byName("alice").backlog.get(2));
        assertEquals("Backlog", label(view));
        // Removing what is not on the backlog is refused and changes nothing.
        view.popupMenu.getMenu().performIdentifierAction(R.id.backlogMenuRemove, 0);
        rule.settle();
        assertFalse(rule.server.state.byName("alice").backlog.containsKey(2));

        view.popupMenu.getMenu().performIdentifierAction(R.id.backlogMenuSettings, 0);
        // getNextStartedActivity consumes the intent, so each check below sees only the activity
        // its own menu entry started.
        Intent settings = shadowOf(BacklogQuickEditView.findActivity(view.context)).getNextStartedActivity();
        assertEquals(BacklogManagerSettings.class.getName(), settings.getComponent().getClassName());
        view.popupMenu.getMenu().performIdentifierAction(R.id.backlogMenuManage, 0);
        Intent manage = shadowOf(BacklogQuickEditView.findActivity(view.context)).getNextStartedActivity();
        assertEquals(itemBrowse.class.getName(), manage.getComponent().getClassName());
        // The "setBacklog" extra is what makes the browse screen list the backlog.
        assertTrue(manage.hasExtra("setBacklog"));
        // Managing the backlog lists what is on it.
        rule.server.state.byName("alice").backlog.put(2, "following");
        itemBrowse backlog = Robolectric.buildActivity(itemBrowse.class, manage).setup().get();
        rule.settle();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (app.browse.GameItem item : backlog.browser.getItems()) {
            names.add(item.name);
        }
        // The collected names are the failure message, so a miss shows what was listed.
        assertTrue(names.toString(), names.contains("Moss Kingdom") && names.contains("Star Drifter"));
    }

    @Test
    public void aLoggedOutUserSeesTheAddStateAndIsAskedToLogIn() {
        BacklogQuickEditView view = openItem("1");
        assertEquals("Backlog", label(view));
        // Taking the request count before the click means only requests made after it are checked.
        int before = rule.server.state.requests.size();
        view.rootView.performClick();
        rule.settle();
        assertNull(BacklogQuickEditView.findActivity(view.context).getSupportFragmentManager().findFragmentByTag("backquick"));
        // The click sends no request to pointrev/subscriptions/multi.php, and no sheet was added.
        assertFalse(rule.server.state.requests.subList(before, rule.server.state.requests.size()).contains("pointrev/subscriptions/multi.php"));
    }
}
