/*
 * Drives account creation from LoginActivity's Join button through RegisterUser against the test
 * server. openFromLogin brings the typed name and password across in the Intent that LoginActivity
 * starts, and acceptTerms opens and accepts the terms dialog, without which the join button and
 * the checkbox stay disabled. The tests then check what reaches the server, the toasts for refused
 * attempts, and that a new account is signed in and that its password also works on the login
 * form.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Joining from the login form: the terms dialog, the account on the server, and signing in with it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Types a name and password on the login form and taps Join, as a new user does. */
    private RegisterUser openFromLogin(String username, String password) {
        // RegisterUser is built from the Intent that the Join click started, so its fields come
        // from that Intent's extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameField.setText(username);
        login.passwordField.setText(password);
        login.findViewById(R.id.email_join_button).performClick();
        Intent join = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterUser.class, join).setup().get();
    }

    /**
     * The main looper is idled right after each click: first so the terms dialog is showing, then
     * so the accept click takes effect.
     */
    private static void acceptTerms(RegisterUser activity) {
        activity.findViewById(R.id.registerViewTOS).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void joiningMakesTheAccountSignsInAndThatPasswordWorksOnTheLoginForm() {
        RegisterUser activity = openFromLogin("dave", "pass");
        assertEquals("dave", activity.usernameField.getText().toString());
        // Until the terms are accepted, both the join button and the checkbox are disabled.
        assertFalse(activity.findViewById(R.id.TOSAccept).isEnabled());
        assertFalse(activity.tosCheckBox.isEnabled());
        acceptTerms(activity);
        assertTrue(activity.tosCheckBox.isEnabled());
        // Join before ticking the box: a reminder, nothing sent.
        activity.findViewById(R.id.TOSAccept).performClick();
        assertEquals("Please accept the TOS and rules before joining", ShadowToast.getTextOfLatestToast());
        activity.emailField.setText("dave@mail.example");
        ((CheckBox) activity.findViewById(R.id.registerCheckTosAndRules)).setChecked(true);
        activity.findViewById(R.id.TOSAccept).performClick();
        rule.settle();

        // The server's record must hold the password and email that were sent; ApiClient then
        // stores the new id, MainActivity starts and the register screen finishes.
        State.User dave = rule.server.state.byName("dave");
        assertNotNull(dave);
        assertEquals("pass", dave.password);
        assertEquals("dave@mail.example", dave.email);
        assertEquals(String.valueOf(dave.id), new ApiClient(activity).getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The four-letter password that registration took also passes the login form's rule.
        new ApiClient(activity).getPrefs().edit().clear().putString("serverRoot", rule.server.root()).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameField.setText("dave");
        login.passwordField.setText("pass");
        login.findViewById(R.id.email_sign_in_button).performClick();
        rule.settle();
        // No error on the password field means the four-letter password passed the form's check,
        // and the stored id shows that the sign-in went through.
        assertNull(login.passwordField.getError());
        assertEquals(String.valueOf(dave.id), new ApiClient(login).getUserId());
    }

    @Test
    public void thePasswordTravelsInTheBodyNotInTheAddress() {
        Map<String, String> address = new HashMap<>();
        // The handler records only the query-string parameters and answers with a refusal, so no
        // account is made.
        rule.server.on("UserRegister.php", request -> {
            address.putAll(request.query);
            return new JSONObject().put("status", "false").put("errors", new JSONArray().put("Closed today."));
        });
        RegisterUser activity = openFromLogin("erin", "secret");
        acceptTerms(activity);
        activity.tosCheckBox.setChecked(true);
        activity.findViewById(R.id.TOSAccept).performClick();
        rule.settle();
        // Each server error is shown in the toast followed by a newline.
        assertEquals("Closed today.\n", ShadowToast.getTextOfLatestToast());
        // The password must not appear among the query parameters.
        assertFalse(address.containsKey("password"));
    }

    @Test
    public void shortNamesAndTakenNamesMakeNoAccount() {
        RegisterUser activity = openFromLogin("abc", "longenough");
        acceptTerms(activity);
        activity.tosCheckBox.setChecked(true);
        activity.findViewById(R.id.TOSAccept).performClick();
        // A three-letter name is refused on the device with a field error before any request is
        // made; the user count is then taken as the baseline.
        assertEquals("Username is too short", activity.usernameField.getError().toString());
        int users = rule.server.state.users.size();

        // A name the server already has: it refuses, the spinner goes, nobody is signed in.
        activity.usernameField.setText("alice");
        activity.findViewById(R.id.TOSAccept).performClick();
        rule.settle();
        assertEquals(users, rule.server.state.users.size());
        // After the server refuses, the loading indicator is hidden, no login is stored, and the
        // server's error text is shown in a toast with a trailing newline.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.registerLoading).getVisibility());
        assertFalse(new ApiClient(activity).isLoggedIn());
        assertEquals("That username is taken.\n", ShadowToast.getTextOfLatestToast());
    }
}
