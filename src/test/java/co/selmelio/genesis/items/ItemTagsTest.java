/*
 * Drives an item's tag panel on the item screen against the test server: opening it from the
 * header, voting, adding tags directly or through the suggesting dialog, browsing by a tag, and
 * keeping its item across recreation. The static helpers row and score find a tag row by its
 * visible name and read its score text, and the other tests reuse them. Two tests reach the panel
 * through openTags, and openAddDialog then opens the add dialog from it. The looper runs in paused
 * mode, so each step that reaches the server is followed by rule.settle() before its outcome is
 * asserted.
 */
package co.selmelio.genesis.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.itemBrowse;
import co.selmelio.genesis.items.tags.ItemTagEdit;
import co.selmelio.genesis.items.tags.ItemTagFragment;
import co.selmelio.genesis.items.tags.ItemTagView;
import co.selmelio.genesis.viewItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** An item's tags from its header: the list, votes, adding one and browsing by one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ItemTagsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own ServerRule.
     * That rule supplies loginAs, settle and the server's recorded state.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Walks the container's children in order and returns the first row whose tag-name text equals
     * name exactly. It returns null when no row matches, which is how a test checks that a tag is
     * absent.
     */
    static View row(ItemTagView tags, String name) {
        for (int i = 0; i < tags.tagContainer.getChildCount(); i++) {
            View row = tags.tagContainer.getChildAt(i);
            if (((TextView) row.findViewById(R.id.postTagTag)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the score label exactly as shown, sign included, so assertions compare against
     * strings such as "+1", "0" or "-1".
     */
    static String score(View row) {
        return ((TextView) row.findViewById(R.id.postTagScore)).getText().toString();
    }

    @Test
    public void theHeadersTagsOpenToBeVotedAddedAndBrowsed() {
        // Logs in before the screen opens, so the votes and the added tag below count as that
        // user's.
        rule.loginAs("alice");
        viewItem activity = ViewItemTest.open(rule, "1");
        // Tapping the header's tag preview adds the panel as a fragment under the tag "posttag",
        // which the next lookup depends on.
        activity.itemFragment.rootView.findViewById(R.id.viewItemTagPreview).performClick();
        rule.settle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("posttag");
        ItemTagView tags = fragment.getView().findViewById(R.id.itemTagFragItemTags);
        View rpg = row(tags, "rpg");
        // The seeded score of this tag is "+1" before any vote is cast.
        assertEquals("+1", score(rpg));
        assertNotNull(row(tags, "space"));

        // An up vote counts at the server and shows its new score.
        rpg.findViewById(R.id.postTagUpvote).performClick();
        rule.settle();
        // The up vote takes the seeded "+1" to "+2".
        assertEquals("+2", score(rpg));
        // Changing the vote to down replaces it: 2 up, 2 down.
        rpg.findViewById(R.id.postTagDownvote).performClick();
        rule.settle();
        assertEquals("0", score(rpg));

        // A new tag is added at the server and on top of the list.
        ItemTagEdit edit = fragment.getView().findViewById(R.id.itemTagFragEdit);
        // The tag name is typed straight into the panel's own edit field, without the dialog.
        edit.tagEditText.setText("cozy");
        edit.addTagButton.performClick();
        rule.settle();
        assertNotNull(row(tags, "cozy"));
        // A vote on the new row goes to the tag just made: Alice's up vote becomes a down vote.
        row(tags, "cozy").findViewById(R.id.postTagDownvote).performClick();
        rule.settle();
        assertEquals("-1", score(row(tags, "cozy")));
        // Tapping a tag's name browses the games of that tag.
        ((View) rpg.findViewById(R.id.postTagTag)).performClick();
        // The intent started by the name click is taken from the application's list of started
        // activities.
        Intent browse = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(itemBrowse.class.getName(), browse.getComponent().getClassName());
        // The tag goes out with a leading "+", the same form the browse calls below pass in their
        // "tags" extra.
        assertEquals("+rpg", browse.getStringArrayExtra("tags")[0]);

        // The server keeps the new tag: browsing by it lists this game beside the one seeded with it.
        itemBrowse cozy = co.selmelio.genesis.BrowseItemsTest.open(rule, new Intent().putExtra("bType", "game").putExtra("tags", new String[] {"+cozy"}));
        // The names are compared as an ordered list, so both membership and the order the browser
        // shows them in must match.
        assertEquals(java.util.List.of("Moss Kingdom", "Star Drifter"), co.selmelio.genesis.BrowseItemsTest.names(cozy.browser));
    }

    @Test
    public void theAddTagDialogSuggestsWhileTypingAndAddsThePick() {
        Fragment fragment = openTags();
        app.tagdialog.TagDialogFragment dialog = openAddDialog(fragment);
        // Suggestion rows are children of this group and carry the same postTagTag label as the
        // panel's rows.
        android.view.ViewGroup list = dialog.dialogView.findViewById(R.id.tags);
        // Before anything is typed the list holds the trending tags, the most voted over all items first.
        assertEquals("rpg", ((TextView) list.getChildAt(0).findViewById(R.id.postTagTag)).getText().toString());

        android.widget.EditText text = dialog.dialogView.findViewById(R.id.editText);
        // setText alone is followed by a key-up event, so listeners that react to key events see
        // the typing as well.
        text.setText("pl");
        text.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_L));
        // Advances the paused main looper by 600 ms, so work the dialog posted with a delay of up
        // to that long runs before the server answers.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        rule.settle();
        // Only one suggestion matches "pl".
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // Tapping a suggestion replaces the partial text with the whole tag name.
        assertEquals("platformer", text.getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        ItemTagView tags = fragment.getView().findViewById(R.id.itemTagFragItemTags);
        assertNotNull(row(tags, "platformer"));
        itemBrowse platformer = co.selmelio.genesis.BrowseItemsTest.open(rule, new Intent().putExtra("bType", "game").putExtra("tags", new String[] {"+platformer"}));
        // The same two games are listed as for the tag added in the first test.
        assertEquals(java.util.List.of("Moss Kingdom", "Star Drifter"), co.selmelio.genesis.BrowseItemsTest.names(platformer.browser));
    }

    @Test
    public void thePanelKeepsItsItemWhenTheScreenIsRecreated() {
        rule.loginAs("alice");
        ActivityController<viewItem> controller = ViewItemTest.openController(rule, "1");
        controller.get().itemFragment.rootView.findViewById(R.id.viewItemTagPreview).performClick();
        rule.settle();
        // recreate destroys the activity and builds a new one. The fragment must therefore be
        // looked up again rather than reused.
        controller.recreate();
        rule.settle();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentByTag("posttag");
        // The rebuilt panel must still carry item "1" and show that item's tags.
        assertEquals("1", ((ItemTagFragment) fragment).itemId);
        assertNotNull(row(fragment.getView().findViewById(R.id.itemTagFragItemTags), "rpg"));
    }

    /** Alice's tag panel of item 1, opened from the header. */
    private Fragment openTags() {
        rule.loginAs("alice");
        viewItem activity = ViewItemTest.open(rule, "1");
        activity.itemFragment.rootView.findViewById(R.id.viewItemTagPreview).performClick();
        rule.settle();
        // Returns null if opening the panel added no fragment under "posttag".
        return activity.getSupportFragmentManager().findFragmentByTag("posttag");
    }

    /**
     * Looks the dialog up under the tag "itemTag" in the activity's framework getFragmentManager,
     * not in the support manager used for the panel.
     */
    private app.tagdialog.TagDialogFragment openAddDialog(Fragment tags) {
        tags.getView().findViewById(R.id.postTagViewAddTag).performClick();
        rule.settle();
        return (app.tagdialog.TagDialogFragment) tags.requireActivity().getFragmentManager().findFragmentByTag("itemTag");
    }

    @Test
    public void theDialogsSuggestButtonStaysOpenAndATooShortTagIsRefused() {
        Fragment fragment = openTags();
        app.tagdialog.TagDialogFragment dialog = openAddDialog(fragment);
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog.getDialog();
        android.widget.EditText text = dialog.dialogView.findViewById(R.id.editText);
        text.setText("zz");
        // The neutral (suggest) button is pressed with text that matches no tag.
        alert.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        rule.settle();
        // The dialog stays open after that button and shows no suggestion rows.
        assertEquals(true, alert.isShowing());
        assertEquals(0, ((android.view.ViewGroup) dialog.dialogView.findViewById(R.id.tags)).getChildCount());

        // A one-letter tag is refused by the server, and the panel gains no row.
        ItemTagView tags = fragment.getView().findViewById(R.id.itemTagFragItemTags);
        // The row count is taken before the add, so the check below holds whatever the seeded tags
        // are.
        int rows = tags.tagContainer.getChildCount();
        text.setText("x");
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        // The count is unchanged and no row "x" exists, so the refused tag was not added locally.
        assertEquals(rows, tags.tagContainer.getChildCount());
        assertEquals(null, row(tags, "x"));
    }
}
