/*
 * Covers the login prompts a guest meets: picking Edit Profile from MainActivity's navigation
 * menu, and ApiClient.requireLoginContext called straight from a test. The prompt is an
 * AlertDialog read through ShadowDialog.getLatestDialog. Each button click is followed by idling
 * the main looper, so its handler has run before the started activity or the dialog state is
 * checked.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** A guest who reaches for something that needs a login gets the Login or Join dialog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginRequiredTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aGuestTappingEditProfileIsAskedToLogIn() {
        // There is no loginAs call here, so the screen starts as a guest.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        activity.navigationView.getMenu().performIdentifierAction(R.id.mainNavProfileEdit, 0);
        // Runs what the menu action posted to the main looper, so the dialog is already showing
        // when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.login_is_required_edit_profile),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // In this dialog, login sits on the neutral button.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Login opens the login screen, not the editor.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each recorded Intent, so null here means nothing else
        // was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theContextFormAsksOnlyGuestsAndLaterKeepsTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.settle();
        ApiClient api = new ApiClient(activity);
        // For a guest the method shows the dialog and returns false.
        assertFalse(api.requireLoginContext(activity, R.string.login_is_required_item_tag_add));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses: the dialog closes, the activity keeps running and no
        // screen is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second call shows a fresh dialog, whose positive button opens the login screen.
        assertFalse(api.requireLoginContext(activity, R.string.login_is_required_item_tag_add));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once logged in, no dialog.
        rule.loginAs("carol");
        // Clearing the recorded dialogs makes the null check below prove that this call showed
        // none.
        ShadowDialog.reset();
        // With a login in place, the call returns true.
        assertTrue(api.requireLoginContext(activity, R.string.login_is_required_item_tag_add));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
