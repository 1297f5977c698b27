/*
 * Drives LoginActivity under Robolectric against the test server that ServerRule holds, and checks
 * what each attempt leaves behind. Four cases are covered: a sign-in, a refused sign-in, a reset
 * request, and a change-password link. The checks read the stored login through ApiClient, field
 * errors, toasts and snackbars, the server's request log and outbox, and the next started
 * activity. Each step types into the fields, clicks a button, and then calls rule.settle() before
 * asserting, because in PAUSED looper mode posted work waits until the looper is idled. Tests read
 * and edit rule.server.state directly to set up and verify what happened on the server.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.State;

/** Signing in through LoginActivity against the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {
    /**
     * JUnit builds a new instance of the test class for each test, so each test gets its own
     * ServerRule object.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Builds and sets up a fresh activity, fills both fields, clicks sign-in and settles, so
     * callers see the finished outcome; it asserts nothing itself and returns the activity so its
     * fields and started intents can be inspected.
     */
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
        // alice has user id 1 in the seeded state.
        assertEquals("1", api.getUserId());
        // The expected token is read from the server's own record of alice, so the check holds
        // however tokens are generated.
        assertEquals(rule.server.state.byName("alice").token, api.getPrefs().getString("validationToken", null));
        // getNextStartedActivity hands back the first intent the activity started; a successful
        // sign-in must have started MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndSavesNothing() {
        LoginActivity activity = signIn("alice", "not-her-password");
        // The server's message lands on the password field, not in a toast.
        assertEquals("Invalid password", activity.passwordField.getError().toString());
        assertFalse(new ApiClient(activity).isLoggedIn());
        // null means no activity was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fieldErrorsFollowTheServersErrorCodes() {
        // An unknown name puts the server's message on the username field.
        assertEquals("Couldn't find a user with this name.", signIn("nobody", "whatever1").usernameField.getError().toString());
        // The form itself refuses a short password before anything is sent.
        int before = rule.server.state.requests.size();
        LoginActivity shortPassword = signIn("alice", "abc");
        // Unlike the two server cases, this error is the app's own string resource.
        assertEquals(shortPassword.getString(R.string.error_invalid_password), shortPassword.passwordField.getError().toString());
        assertEquals(before, rule.server.state.requests.size());
        // A disabled account is told so.
        signIn("mallory", "letmein1");
        // A disabled account's message comes as a toast rather than on a field; mallory has to be
        // disabled in the seeded state.
        assertEquals("This account has been disabled.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResetRequestMailsALinkThatOpensTheChangePasswordForm() throws Exception {
        // Only the username is filled in, because a reset request needs no password.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.usernameField.setText("alice");
        activity.findViewById(R.id.passwordReset).performClick();
        rule.settle();
        // The confirmation shows in a snackbar, and the loading overlay must be hidden again once
        // the request is done.
        assertEquals("Your password was reset, check your email", snackbarText(activity));
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
        // Exactly one mail is queued, and it goes to alice's stored address.
        assertEquals(1, rule.server.state.outbox.size());
        assertEquals("alice@mail.example", rule.server.state.outbox.get(0).getString("to"));

        // The mailed link, tapped on the device, reaches LoginActivity through its intent filter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(rule.server.state.outbox.get(0).getString("body")))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(activity.getPackageName());
        // The package manager has to route the mailed link to LoginActivity, so this checks the
        // manifest's intent filter and not only how the activity handles the link.
        assertEquals(LoginActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Built with the link as its intent, the activity fills in the username and relabels the
        // sign-in button, so that same button now submits a password change.
        LoginActivity change = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        assertEquals("alice", change.usernameField.getText().toString());
        Button button = change.findViewById(R.id.email_sign_in_button);
        assertEquals("Change Password", button.getText().toString());
        change.passwordField.setText("fresh-pass");
        button.performClick();
        rule.settle();
        // The new password is checked on the server's record itself.
        State.User alice = rule.server.state.byName("alice");
        assertEquals("fresh-pass", alice.password);
        // The new password signs straight in.
        assertEquals(alice.token, new ApiClient(change).getPrefs().getString("validationToken", null));
        // A password change, like an ordinary sign-in, ends by starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedResetsHideTheOverlayAndChangeNothing() {
        // The first assertion runs without rule.settle(), so the empty-name error must be set
        // during the click itself.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No name typed: an error and no request.
        activity.findViewById(R.id.passwordReset).performClick();
        assertEquals("Enter a username or email to request a password reset.", activity.usernameField.getError().toString());
        // carol has no e-mail address: the server's errorTitle shows, the overlay goes.
        activity.usernameField.setText("carol");
        activity.findViewById(R.id.passwordReset).performClick();
        rule.settle();
        assertEquals("No account with an e-mail matches that name.", snackbarText(activity));
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
        // The empty outbox shows that the refused request queued no mail.
        assertTrue(rule.server.state.outbox.isEmpty());

        // A link with a key the server never sent: the overlay goes, the password stays.
        Intent forged = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://account.site.example/password/reset?key=abc-123&userId=2&username=bobby"));
        // bobby's seeded password is hunter22. It must survive the change attempt, and no login
        // may be stored.
        LoginActivity change = Robolectric.buildActivity(LoginActivity.class, forged).setup().get();
        change.passwordField.setText("taken-over");
        change.findViewById(R.id.email_sign_in_button).performClick();
        rule.settle();
        assertEquals(View.GONE, change.loadingOverlay.getVisibility());
        assertEquals("hunter22", rule.server.state.byName("bobby").password);
        assertFalse(new ApiClient(change).isLoggedIn());

        // A link that doesn't match the pattern leaves an ordinary sign-in form that works.
        LoginActivity plain = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.site.example/password/reset?key="))).setup().get();
        plain.usernameField.setText("bobby");
        plain.passwordField.setText("hunter22");
        plain.findViewById(R.id.email_sign_in_button).performClick();
        rule.settle();
        // bobby has user id 2 in the seeded state, so this id shows the sign-in went through.
        assertEquals("2", new ApiClient(plain).getUserId());
    }

    /** The text of the snackbar the activity shows, or null. */
    static String snackbarText(android.app.Activity activity) {
        // Searching from the decor view covers the whole window, whichever layout the snackbar was
        // attached to; findViewById gives null when none is shown.
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
