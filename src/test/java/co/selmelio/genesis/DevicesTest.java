/*
 * Drives user_console_changer, where each platform row has a switch showing whether the signed-in
 * user owns it. A row click toggles ownership on the server. A snackbar confirms the change, and
 * its action undoes it. Rows are found by their platform name text. A signed-in test checks the
 * user's device list on the server object returned by loginAs, and a guest gets no rows.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Edit Your Devices: a switch per platform; a change can be undone from its snackbar. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DevicesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Opens the screen with a plain intent and settles so the loading view is gone and the rows
     * are built.
     */
    private user_console_changer open() {
        // As the browser's "Edit Platforms" button opens it.
        user_console_changer activity = Robolectric.buildActivity(user_console_changer.class,
                new Intent(rule.context, user_console_changer.class)).setup().get();
        rule.settle();
        return activity;
    }

    /**
     * Linear search by the shown platform name; returns null when no row has that name.
     */
    private static View row(user_console_changer activity, String name) {
        ViewGroup rows = activity.findViewById(R.id.consoleChangerOptions);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.platformName)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void addingADeviceAndUndoingIt() {
        // loginAs returns the server-side user, so its devices set can be checked directly after
        // each change.
        State.User alice = rule.loginAs("alice");
        user_console_changer activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.consoleChangerLoading).getVisibility());
        SwitchCompat owned = row(activity, "Homebox One").findViewById(R.id.platformSelected);
        assertTrue(owned.isChecked());
        View retro = row(activity, "Retro Deck");
        SwitchCompat retroSwitch = retro.findViewById(R.id.platformSelected);
        assertFalse(retroSwitch.isChecked());

        // Clicking the row itself, not the switch, sends the change and ticks the switch; Retro
        // Deck is stored as device 103.
        retro.performClick();
        rule.settle();
        assertTrue(retroSwitch.isChecked());
        assertTrue(alice.devices.contains(103));
        assertEquals("Retro Deck Added to your consoles", LoginTest.snackbarText(activity));

        // Undo: the server and the switch both go back.
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        rule.settle();
        assertFalse(alice.devices.contains(103));
        assertFalse(retroSwitch.isChecked());
    }

    @Test
    public void aGuestGetsNoDevices() {
        // No login, so no rows are added and a toast is shown instead.
        user_console_changer activity = open();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.consoleChangerOptions)).getChildCount());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
