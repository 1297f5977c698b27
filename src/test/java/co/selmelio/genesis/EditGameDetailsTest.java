/*
 * Tests GameEditDetails, the screen that edits a game's companies, site, demo link and rating,
 * against the rule's server state. open starts the screen for an item id and settles. pick presses
 * a company button, checks that PowerSearch2 was started for a result, and feeds back either an OK
 * result with the chosen itemId and itemName or a cancel. text reads a TextView. After the picks,
 * the tests press save, settle, and then read the item's gameData from the server state.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J20: editing a game's details: publisher, developer, localizers, site, demo, rating (GameEditDetails). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditGameDetailsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private GameEditDetails open(String itemId) {
        // As the item screen's menu opens it.
        Intent intent = new Intent(rule.context, GameEditDetails.class).putExtra("itemId", itemId);
        GameEditDetails activity = Robolectric.buildActivity(GameEditDetails.class, intent).setup().get();
        rule.settle();
        return activity;
    }

    /** Presses a picker button and hands back the company the user picked (or a cancel when itemId is null). */
    private void pick(GameEditDetails activity, int button, String itemId, String itemName) {
        // getNextStartedActivityForResult takes the search request off the queue, and
        // receiveResult delivers the reply to the activity using that same intent, so the reply
        // matches the request code the activity chose.
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PowerSearch2.class.getName(), search.intent.getComponent().getClassName());
        // A null itemId means a cancel: RESULT_CANCELED with no data intent.
        shadowOf(activity).receiveResult(search.intent, itemId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                itemId == null ? null : new Intent().putExtra("itemId", itemId).putExtra("itemName", itemName));
    }

    private static String text(GameEditDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedCompaniesAreSavedByTheirIds() throws Exception {
        rule.loginAs("alice");
        GameEditDetails activity = open("2");
        // Opening item 2 loads its details, so the title, publisher, site and the E rating radio
        // are filled and the loading view is GONE before any edit.
        assertEquals("Editing: Moss Kingdom", activity.getTitle().toString());
        assertEquals("Lantern Works", text(activity, R.id.gameEditPublisherName));
        assertEquals("https://moss.example", text(activity, R.id.gameEditChangeSite));
        assertTrue(((RadioButton) activity.findViewById(R.id.gameEditESRBe)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.gameEditDetailsLoading).getVisibility());

        pick(activity, R.id.gameEditChangeDeveloper, "201", "Lantern Works");
        pick(activity, R.id.gameEditChangeJPLocalizer, "201", "Lantern Works");
        // Both picks return company 201, and the JP localizer's label now shows its name.
        assertEquals("Lantern Works", text(activity, R.id.gameEditDeveloperJPLocalizer));
        ((EditText) activity.findViewById(R.id.gameEditChangeDemo)).setText("https://moss.example/demo");
        activity.findViewById(R.id.gameEditESRBt).performClick();
        // This test saves with gameEditSave; the next test saves with fabGameEditSave.
        activity.findViewById(R.id.gameEditSave).performClick();
        rule.settle();

        assertTrue(activity.isFinishing());
        // The result code set on success is 1, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(activity).getResultCode());
        JSONObject saved = rule.server.state.items.get(2).gameData;
        assertEquals(201, saved.getInt("developer"));
        assertEquals(201, saved.getInt("jpLocalizerItemId"));
        // The publisher stays 201 although it was not picked, and naLocalizerItemId is absent
        // because no NA localizer was set.
        assertEquals(201, saved.getInt("publisher"));
        assertFalse(saved.has("naLocalizerItemId"));
        assertEquals("https://moss.example/demo", saved.getString("demoPath"));
        // The selected gameEditESRBt radio is saved as the letter "t".
        assertEquals("t", saved.getString("esrb"));
    }

    @Test
    public void aCancelledPickKeepsTheOldCompanyAndABadOneIsRefused() throws Exception {
        rule.loginAs("bobby");
        GameEditDetails activity = open("2");
        // The cancelled pick leaves the publisher label as it was loaded.
        pick(activity, R.id.gameEditChangePublisher, null, null);
        assertEquals("Lantern Works", text(activity, R.id.gameEditPublisherName));

        // A pick that is no company (here a platform) is refused by the server; the screen stays.
        pick(activity, R.id.gameEditChangeNALocalizer, "101", "Homebox One");
        activity.findViewById(R.id.fabGameEditSave).performClick();
        rule.settle();
        // The server's refusal message appears as a toast, the screen does not finish, and the
        // stored gameData gains no NA localizer.
        assertEquals("No company with the id 101.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(rule.server.state.items.get(2).gameData.has("naLocalizerItemId"));
    }
}
