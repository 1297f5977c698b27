/*
 * Tests the UserControl screen. signIn opens the screen, fills the two fields of its Log In dialog
 * and submits; the tests then check the admin login file on disk, the listed accounts, the switch
 * of the app's stored login, and that the password stays out of the query string. ServerRule
 * supplies the accounts and records each request.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Switch Accounts: an admin signs in on the screen, gets the accounts to act as, and switches. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdminSwitchTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Opens the screen and signs in through its Log In dialog. */
    private UserControl signIn(String username, String password) {
        UserControl activity = Robolectric.buildActivity(UserControl.class).setup().get();
        // The dialog comes from queued main-thread work, so the looper is idled before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The fields are found through the first EditText; in their shared layout, index 0 is the
        // user name and index 1 the password.
        LinearLayout fields = findFields(dialog);
        ((EditText) fields.getChildAt(0)).setText(username);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        return activity;
    }

    private static LinearLayout findFields(AlertDialog dialog) {
        // Searches the dialog's decor view and casts the first EditText's parent to LinearLayout;
        // a dialog without an EditText ends in a NullPointerException here.
        return (LinearLayout) ((EditText) find((ViewGroup) dialog.getWindow().getDecorView())).getParent();
    }

    /**
     * Depth-first in child order: returns the first EditText met at any depth, or null when there
     * is none.
     */
    private static EditText find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                EditText found = find((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAdminSwitchesToAnotherAccount() {
        rule.loginAs("alice");
        UserControl activity = signIn("carol", "pa55word");
        // A successful admin sign-in writes adminUserId.dat into the app's files directory.
        assertTrue(new File(activity.getFilesDir(), "adminUserId.dat").exists());
        LinearLayout rows = activity.findViewById(R.id.userControlItems);
        assertEquals(2, rows.getChildCount());
        // Row 1 of the two is the account to switch to, and its text is that user name.
        TextView bobby = (TextView) rows.getChildAt(1);
        assertEquals("bobby", bobby.getText().toString());
        bobby.performClick();
        // A fresh ApiClient reads back the stored login, which now holds the switched account's
        // id, name and server token.
        ApiClient api = new ApiClient(activity);
        assertEquals("2", api.getUserId());
        assertEquals("bobby", api.getUsername());
        assertEquals(rule.server.state.byName("bobby").token, api.getValidationToken());
        assertEquals("Switched to user: bobby", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The admin login is kept: the screen lists the accounts straight away next time.
        ShadowDialog.reset();
        UserControl again = Robolectric.buildActivity(UserControl.class).setup().get();
        rule.settle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.userControlItems)).getChildCount());
    }

    @Test
    public void thePasswordTravelsInTheBodyNotInTheAddress() {
        String[] sent = new String[2];
        // Replaces the login endpoint: it records the password looked up as a query parameter and
        // as a request parameter, then refuses the login.
        rule.server.on("UserLogin.php", request -> {
            sent[0] = request.query.get("password");
            sent[1] = request.param("password");
            return new JSONObject().put("status", "false");
        });
        signIn("carol", "pa55word");
        // Nothing named password in the query string, while the request parameter carries it.
        assertNull(sent[0]);
        assertEquals("pa55word", sent[1]);
    }

    @Test
    public void someoneWhoIsNotAnAdminGetsNoAccounts() {
        rule.loginAs("alice");
        // A wrong password writes no admin login.
        UserControl wrong = signIn("carol", "guess");
        // After a refused password no adminUserId.dat exists.
        assertFalse(new File(wrong.getFilesDir(), "adminUserId.dat").exists());
        // bobby signs in, but the server refuses him the list.
        UserControl activity = signIn("bobby", "hunter22");
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.userControlItems)).getChildCount());
        // The accounts request was still made; the empty list comes from the server's refusal.
        assertTrue(rule.server.state.requests.contains("admin/user/alts.php"));
        // The app's own login stays user 1, so signing in on this screen does not replace it.
        assertEquals("1", new ApiClient(activity).getUserId());
    }
}
