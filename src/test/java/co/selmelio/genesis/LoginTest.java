package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.api.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Signing in through LoginActivity against the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private LoginActivity signIn(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.usernameField.setText(username);
        activity.passwordField.setText(password);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        rule.settle();
        return activity;
    }

    @Test
    public void signingInSavesTheLoginAndOpensTheLandingScreen() {
        LoginActivity activity = signIn("alice", "secret12");
        ApiClient api = new ApiClient(activity);
        assertTrue(api.isLoggedIn());
        assertEquals("1", api.getUserId());
        assertEquals(rule.server.state.byName("alice").token, api.getPrefs().getString("validationToken", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndSavesNothing() {
        LoginActivity activity = signIn("alice", "not-her-password");
        assertEquals("Invalid password", activity.passwordField.getError().toString());
        assertFalse(new ApiClient(activity).isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fieldErrorsFollowTheServersErrorCodes() {
        assertEquals("Couldn't find a user with this name.", signIn("nobody", "whatever1").usernameField.getError().toString());
        // The form itself refuses a short password before anything is sent.
        int before = rule.server.state.requests.size();
        LoginActivity shortPassword = signIn("alice", "abc");
        assertEquals(shortPassword.getString(R.string.error_invalid_password), shortPassword.passwordField.getError().toString());
        assertEquals(before, rule.server.state.requests.size());
    }
}
