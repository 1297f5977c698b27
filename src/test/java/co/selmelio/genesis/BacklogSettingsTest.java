/*
 * Runs BacklogManagerSettings against ServerRule's state. Tests read the switches loaded from the
 * signed-in user's settings, click them and check what the server saved, save the whole form from
 * the toolbar, and import another user's backlog through BacklogImporter. Most steps end with
 * settle before checking.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.State;

/** Backlog settings (privacy, regions, post and per-type notifications) and importing another user's backlog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BacklogSettingsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Opens the games backlog settings with setBacklog set, then settles so the loaded settings
     * are shown.
     */
    private BacklogManagerSettings openSettings() {
        // As the release timeline's filter menu opens it.
        BacklogManagerSettings activity = Robolectric.buildActivity(BacklogManagerSettings.class,
                new Intent(rule.context, BacklogManagerSettings.class).putExtra("setBacklog", true).putExtra("bType", "games")).setup().get();
        rule.settle();
        return activity;
    }

    private static boolean on(BacklogManagerSettings activity, int id) {
        // CompoundButton covers both checkboxes and switches in the form.
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static String muted(State.User user, String nType) throws Exception {
        // disabled maps a notification type to a JSON array of muted kinds; a type with no entry
        // reads as "[]".
        JSONObject disabled = user.settings.getJSONObject("disabled");
        return disabled.has(nType) ? disabled.getJSONArray(nType).toString() : "[]";
    }

    @Test
    public void loadsAndSavesTheBacklogSettings() throws Exception {
        State.User alice = rule.loginAs("alice");
        BacklogManagerSettings activity = openSettings();
        // The test user's defaults: public profile, NA on and JP off, playing posts on and dropped
        // posts off, dropped ratings muted and followed ratings on.
        assertFalse(on(activity, R.id.backlogSettingsPrivateProfile));
        assertTrue(on(activity, R.id.backlogSettingsRegionNA));
        assertFalse(on(activity, R.id.backlogSettingsRegionJP));
        assertTrue(on(activity, R.id.backlogSettingsPostPlaying));
        assertFalse(on(activity, R.id.backlogSettingsPostDropped));
        assertFalse(on(activity, R.id.backlogSettingsItemRateDropped));
        assertTrue(on(activity, R.id.backlogSettingsItemRateFollowed));

        ((CheckBox) activity.findViewById(R.id.backlogSettingsPrivateProfile)).performClick();
        rule.settle();
        // Each click is saved on its own, without pressing Save.
        assertTrue(alice.settings.getBoolean("private"));
        activity.findViewById(R.id.backlogSettingsRegionJP).performClick();
        rule.settle();
        // JP is added after the user's existing regions, eu and na.
        assertEquals("[\"eu\",\"na\",\"jp\"]", alice.settings.getJSONArray("regions").toString());
    }

    @Test
    public void saveInTheToolbarPostsTheWholeForm() {
        rule.loginAs("alice");
        BacklogManagerSettings activity = openSettings();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menuSave, 0));
        rule.settle();
        assertTrue(rule.server.state.requests.contains("backlog/settings/all.php"));
        // Once the all-settings request has been sent, the screen closes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRatingAndDescriptionSwitchesReachTheServerAndComeBack() throws Exception {
        State.User alice = rule.loginAs("alice");
        BacklogManagerSettings activity = openSettings();
        // Completed ratings were on and dropped ones muted, so these two clicks swap them.
        activity.findViewById(R.id.backlogSettingsItemRateCompleted).performClick();
        activity.findViewById(R.id.backlogSettingsItemRateDropped).performClick();
        activity.findViewById(R.id.backlogSettingsDescFollowed).performClick();
        activity.findViewById(R.id.backlogSettingsDescCompleted).performClick();
        rule.settle();
        // The muted lists follow click order, and the followed switch maps to the kind
        // "following".
        assertEquals("[\"completed\"]", muted(alice, "itemRate"));
        assertEquals("[\"following\",\"completed\"]", muted(alice, "itemDesc"));

        // A second screen reloads from the server and shows the saved states; untouched switches
        // such as playing descriptions stay on.
        BacklogManagerSettings again = openSettings();
        assertFalse(on(again, R.id.backlogSettingsItemRateCompleted));
        assertTrue(on(again, R.id.backlogSettingsItemRateDropped));
        assertFalse(on(again, R.id.backlogSettingsDescFollowed));
        assertTrue(on(again, R.id.backlogSettingsDescPlaying));
    }

    /**
     * Idles the main looper every 50 ms until the condition holds or 20 seconds pass, then
     * settles; an interrupt returns at once without settling.
     */
    private void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        rule.settle();
    }

    @Test
    public void importsAnotherUsersBacklogFollowingItsProgress() throws Exception {
        State.User alice = rule.loginAs("alice");
        State.User bobby = rule.server.state.byName("bobby");
        // Four entries to import, for items 2, 4, 1 and 5, each with a different status.
        bobby.backlog.put(2, "playing");
        bobby.backlog.put(4, "completed");
        bobby.backlog.put(1, "dropped");
        bobby.backlog.put(5, "following");

        BacklogManagerSettings settings = openSettings();
        settings.findViewById(R.id.backlogSettingsImport).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(BacklogImporter.class.getName(), next.getComponent().getClassName());
        BacklogImporter importer = Robolectric.buildActivity(BacklogImporter.class, next).setup().get();

        // A name nobody has: refused, nothing changes.
        ((EditText) importer.findViewById(R.id.backlogImporterUsername)).setText("nobody");
        importer.findViewById(R.id.backlogImporterImport).performClick();
        rule.settle();
        // The signed-in user's two entries are unchanged after the refused name.
        assertEquals(2, alice.backlog.size());

        ((EditText) importer.findViewById(R.id.backlogImporterUsername)).setText("bobby");
        importer.findViewById(R.id.backlogImporterImport).performClick();
        ProgressBar bar = importer.findViewById(R.id.backlogImporterStatusProgressBar);
        // The import runs in steps over time, and the bar reaching 100 marks its end.
        waitFor(() -> bar.getProgress() == 100);
        assertEquals("playing", alice.backlog.get(2));
        assertEquals("completed", alice.backlog.get(4));
        // Item 1 ends as playing, not as the imported dropped status.
        assertEquals("playing", alice.backlog.get(1));
        assertTrue(importer.statusText.getText().toString(), importer.statusText.getText().toString().startsWith("Imported"));
        // The import also asked the server for its progress message.
        assertTrue(rule.server.state.requests.contains("progress/getMessage.php"));
    }
}
