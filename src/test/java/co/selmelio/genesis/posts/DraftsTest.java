/*
 * Covers drafts in the post composer: loading and deleting them on the itemMakeLoadDraft screen,
 * reset and its undo, saving to the server, and the "Save changes?" prompt on back for a draft
 * kept on the device. open builds the composer, menu passes an id to onOptionsItemSelected as if
 * the item were picked and then settles, and title reads the title field. Drafts are seeded
 * straight into the server state as JSON objects. The draft screen's result is handed back to the
 * composer by hand with receiveResult.
 */
package co.selmelio.genesis.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.irshulx.Editor;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.itemMakeLoadDraft;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The composer's drafts: the draft screen's load and delete, the reset's undo and "Save changes?". */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DraftsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private itemMakePost open() {
        itemMakePost activity = Robolectric.buildActivity(itemMakePost.class, new Intent(rule.context, itemMakePost.class)).setup().get();
        rule.settle();
        return activity;
    }

    private void menu(itemMakePost activity, int id) {
        // A RoboMenuItem carrying only the id is enough for onOptionsItemSelected to choose its
        // branch.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        rule.settle();
    }

    private static String title(Activity activity) {
        return ((EditText) activity.findViewById(R.id.itemMakePostTitle)).getText().toString();
    }

    @Test
    public void aDraftIsDeletedAndAnotherLoadedFromTheDraftScreen() throws Exception {
        rule.loginAs("alice");
        // Three drafts are seeded: two with userId 1 and one with userId 2, all for item 5.
        rule.server.state.drafts.put(new JSONObject().put("id", 1).put("userId", 1).put("title", "Old thoughts").put("itemId", "5")
                .put("url", "").put("description", "<p>Gone soon.</p>").put("posted", "2026-12-01 10:00:00"));
        rule.server.state.drafts.put(new JSONObject().put("id", 2).put("userId", 1).put("title", "Tennis at last").put("itemId", "5")
                .put("url", "").put("description", "<p>Half a review.</p>").put("posted", "2026-12-02 10:00:00"));
        rule.server.state.drafts.put(new JSONObject().put("id", 3).put("userId", 2).put("title", "Bobby's").put("itemId", "5")
                .put("url", "").put("description", "<p>Not alice's.</p>").put("posted", "2026-12-03 10:00:00"));
        itemMakePost composer = open();
        menu(composer, R.id.makePostLoadDraft);
        // The composer starts the draft screen for a result. Its intent is reused both to launch
        // that screen and to return its result.
        Intent toDrafts = shadowOf(composer).getNextStartedActivityForResult().intent;
        itemMakeLoadDraft drafts = Robolectric.buildActivity(itemMakeLoadDraft.class, toDrafts).setup().get();
        rule.settle();
        ViewGroup list = drafts.findViewById(R.id.draftList);
        // Only userId 1's two drafts are listed, and row 0 is draft 1.
        assertEquals(2, list.getChildCount());
        assertEquals("Old thoughts", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.deleteDraft).performClick();
        rule.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        // The deleted row is hidden, not removed, so row 1 is still draft 2.
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
        assertEquals(2, rule.server.state.drafts.length());
        // The server keeps drafts 2 and 3, with draft 2 now first.
        assertEquals(2, rule.server.state.drafts.getJSONObject(0).getInt("id"));

        list.getChildAt(1).findViewById(R.id.draftItem).performClick();
        // Picking a draft sets a result and finishes the draft screen.
        assertTrue(drafts.isFinishing());
        // Passes the draft screen's result code and intent back to the composer under the same
        // request intent.
        shadowOf(composer).receiveResult(toDrafts, shadowOf(drafts).getResultCode(), shadowOf(drafts).getResultIntent());
        rule.settle();
        assertEquals("Tennis at last", title(composer));
        // The body is checked with contains, since the editor's HTML may wrap the text.
        assertTrue(((Editor) composer.findViewById(R.id.itemMakePostText)).getContentAsHTML().contains("Half a review."));
    }

    @Test
    public void resetUndoesAndSavingChangesKeepsThem() throws Exception {
        rule.loginAs("alice");
        itemMakePost composer = open();
        ((EditText) composer.findViewById(R.id.itemMakePostTitle)).setText("First idea");
        // The first reset clears the title.
        menu(composer, R.id.makePostReset);
        assertEquals("", title(composer));
        // A second reset undoes the first and restores the title.
        menu(composer, R.id.makePostReset);
        assertEquals("First idea", title(composer));
        // After the undo, Save Draft still reaches the server.
        menu(composer, R.id.makePostSaveDraft);
        assertEquals(1, rule.server.state.drafts.length());
        assertEquals("First idea", rule.server.state.drafts.getJSONObject(0).getString("title"));

        // A draft kept on the device by name, opened again: back asks, and Yes saves the changes.
        composer.saveDraft("mine");
        // Hands the composer a result naming the draft "mine", so it counts as a draft opened
        // again.
        composer.onActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("draftName", "mine"));
        ((EditText) composer.findViewById(R.id.itemMakePostTitle)).setText("Second idea");
        composer.onBackPressed();
        rule.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        // Yes saves and closes the composer.
        assertTrue(composer.isFinishing());
        // The server count went from one to three, and the newest entry, at index 2, carries the
        // changed title.
        assertEquals(3, rule.server.state.drafts.length());
        assertEquals("Second idea", rule.server.state.drafts.getJSONObject(2).getString("title"));
    }
}
