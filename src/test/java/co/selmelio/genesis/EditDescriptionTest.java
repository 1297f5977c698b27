/*
 * Tests item_edit_demo_description, the screen for writing one's own description of an item,
 * against the rule's server state. open starts the screen for an item id passed as the string
 * extra itemId and then settles; type puts text into the first child of the activity's
 * descriptionEditor. The tests cover saving through the menu item and through the floating button.
 * They also cover the server text taking precedence over a local draft, which is kept in shared
 * preferences named "description:" plus the item id, the refusal of empty text, and the logged-out
 * case.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: writing or editing my description of an item (item_edit_demo_description). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditDescriptionTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private item_edit_demo_description open(String itemId) {
        Intent intent = new Intent(rule.context, item_edit_demo_description.class).putExtra("itemId", itemId);
        // Builds the activity with that intent through setup, then settles so its load from the
        // server is done before the caller reads the editor.
        item_edit_demo_description activity = Robolectric.buildActivity(item_edit_demo_description.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /**
     * Assumes the editor's first child is an EditText; the cast fails otherwise.
     */
    private static void type(item_edit_demo_description activity, String text) {
        ((EditText) activity.descriptionEditor.getChildAt(0)).setText(text);
    }

    @Test
    public void writingAndSavingADescriptionStoresItAsMine() throws Exception {
        rule.loginAs("alice");
        item_edit_demo_description activity = open("2");
        type(activity, "A quiet garden of moss and secrets.");
        // The save is driven by calling onOptionsItemSelected with a RoboMenuItem that carries the
        // save id, with no real menu inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_edit_demo_description_save));
        rule.settle();

        assertEquals("Your summary was added or edited.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The newest stored description is the last entry of the server's array; its itemId reads
        // as the int 2 although the extra was the string "2".
        JSONObject saved = rule.server.state.descriptions.getJSONObject(rule.server.state.descriptions.length() - 1);
        assertEquals(2, saved.getInt("itemId"));
        assertEquals(1, saved.getInt("userId"));
        // The text is checked with contains, so any markup around the typed words does not matter.
        assertTrue(saved.getString("text").contains("A quiet garden of moss and secrets."));
    }

    @Test
    public void myServerTextWinsOverTheDraftAndAnEditReplacesIt() throws Exception {
        rule.loginAs("bobby");
        // A draft is stored under key "1" in the preferences file description:1 before the screen
        // opens, yet the editor shows bobby's text from the server instead.
        rule.context.getSharedPreferences("description:1", Context.MODE_PRIVATE).edit().putString("1", "<p>old draft</p>").commit();
        item_edit_demo_description activity = open("1");
        assertEquals("A drifting space game with a calm pace.", ((EditText) activity.descriptionEditor.getChildAt(0)).getText().toString());

        type(activity, "Calm, slow and beautiful.");
        // Saving through the fab gives the same result as the menu item; the array still holds one
        // entry, so the edit replaced bobby's text rather than adding a second one.
        activity.findViewById(R.id.fab).performClick();
        rule.settle();
        assertEquals(1, rule.server.state.descriptions.length());
        assertTrue(rule.server.state.descriptions.getJSONObject(0).getString("text").contains("Calm, slow and beautiful."));
        // The draft goes once the save succeeded.
        assertFalse(rule.context.getSharedPreferences("description:1", Context.MODE_PRIVATE).contains("1"));
    }

    @Test
    public void draftsEmptySavesAndLoginAreHandled() throws Exception {
        // Without my own text on the server, the draft I left by going back comes back.
        rule.loginAs("alice");
        // With no text of alice's on the server, leaving through onBackPressed keeps the typed
        // text as a draft, and a fresh screen for item 3 loads it.
        item_edit_demo_description first = open("3");
        type(first, "Half a thought");
        first.onBackPressed();
        item_edit_demo_description again = open("3");
        assertEquals("Half a thought", ((EditText) again.descriptionEditor.getChildAt(0)).getText().toString());

        // An empty description is refused: the screen stays, the draft stays, nothing is stored.
        type(again, "");
        again.onOptionsItemSelected(new RoboMenuItem(R.id.item_edit_demo_description_save));
        rule.settle();
        assertFalse(again.isFinishing());
        assertEquals("Write something before you save.", ShadowToast.getTextOfLatestToast());
        // The stored count is unchanged at one, so the refused save added nothing.
        assertEquals(1, rule.server.state.descriptions.length());

        // Logged out, the login dialog shows and nothing is asked of the server.
        new app.api.ApiClient(rule.context).saveLogin("", "", "-1");
        // saveLogin with an empty name and token and the id "-1" logs the user out; the request
        // count taken now shows that opening the screen sends nothing.
        int before = rule.server.state.requests.size();
        open("3");
        // The latest dialog is the login prompt, and it is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, rule.server.state.requests.size());
    }
}
