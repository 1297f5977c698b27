/*
 * Signs a user in, and also finishes or requests a password reset. onCreate binds the form views
 * into public fields that the static attemptLogin reads. It then chooses what the sign-in button
 * does. If the launching intent's data carries a reset token, the button posts the new password
 * and, on success, calls attemptLogin with the same form; otherwise the button calls attemptLogin
 * directly. Each request first shows the shared loading overlay and goes through a fresh ApiClient
 * whose responseListener handles the reply. The register button and the reset link read the same
 * two fields.
 */
package co.selmelio.genesis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.selmelio.genesis.ux.loading.LoadingOverlay;

import com.google.android.material.snackbar.Snackbar;

import logging.ErrorLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callbacks.LoginCallback;

import org.json.JSONObject;

import app.api.ApiClient;

public class LoginActivity extends Activity {
    /**
     * Static so that both click handlers and the reset-success callback can run the same
     * validation and request against a given activity; it needs onCreate to have filled the public
     * view fields first.
     */
    public static void attemptLogin(LoginActivity aloginActivity){

        EditText usernameField = aloginActivity.usernameField;
        EditText passwordField = aloginActivity.passwordField;

        // Reset errors.
        usernameField.setError(null);
        // Both errors are cleared up front because the checks below only ever set errors, so a
        // message from an earlier attempt would otherwise linger after the input was corrected.
        passwordField.setError(null);

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        // Both checks run even after one fails, so both fields can show their errors at once; any
        // failure skips the request.
        boolean cancel = false;

        // Check for a valid password, if the user entered one: at least 4 characters, the rule
        // registration applies, so every account that can be made can sign in.
        if (!TextUtils.isEmpty(password) && !(password.length() >= 4)) {
            passwordField.setError(aloginActivity.getString(R.string.error_invalid_password));
            cancel = true;
        }

        // Check that a username was entered.
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(aloginActivity.getString(R.string.error_field_required));
            cancel = true;
        }

        if (!cancel) {
            // The overlay is shown before the request and this method never hides it again, so the
            // LoginCallback, which receives the activity, is where a reply can take it down.
            aloginActivity.loadingOverlay.setText("Logging in...");
            aloginActivity.loadingOverlay.setVisibility(View.VISIBLE);
            JSONObject post = new JSONObject();
            ApiClient api = new ApiClient(aloginActivity.getApplicationContext());
            // Messages are suppressed on this client, leaving what to show the user to the
            // LoginCallback, which also receives this client.
            api.setSuppressMessages(true);
            api.responseListener = new LoginCallback(aloginActivity, api);
            try {
                // The field text is read again here rather than reusing username and password;
                // nothing changes it in between, so the values are the same.
                post.put("username", aloginActivity.usernameField.getText().toString());
                post.put("password", aloginActivity.passwordField.getText().toString());
                api.postWithUser(aloginActivity.getApplicationContext(), "UserLogin.php", post);
            } catch (Exception e) {
                // A failure to build or send the request is only printed; no error is shown and
                // the overlay stays up.
                e.printStackTrace();
            }
        }
    }

    /**
     * Public so the static attemptLogin, and code given the activity, can reach the form without
     * lookups.
     */
    public EditText usernameField;
    // UI references.
    public EditText passwordField;
    public View loginForm;
    /**
     * One overlay shared by login, password change and reset request; each sets its own text
     * before making it visible.
     */
    public LoadingOverlay loadingOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views are looked up after setContentView, which they depend on; a lookup before it would
        // return null.
        loadingOverlay = findViewById(R.id.login_progress);

        // Set up the login form.
        usernameField = (EditText) findViewById(R.id.email);

        passwordField = (EditText) findViewById(R.id.password);

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);

        Button mRegisterButton = (Button) findViewById(R.id.email_join_button);

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // Example: data ending in "key=ab-12&userId=7&username=joe" gives group 1 "ab-12",
            // group 2 "7" and group 3 "joe"; find() matches anywhere in the URI, so the order of
            // the three parameters must be exactly this.
            final String uri = intent.getData().toString();

            Pattern pattern = Pattern.compile("key=([a-zA-Z0-9\\-]+)&userId=(\\d+)&username=([a-zA-Z0-9\\-]+)");
            Matcher m = pattern.matcher(uri);
            if (m.find()) {
                Log.i("LOGIN", "Got a password change token, change password");
                ((EditText) findViewById(R.id.email)).setText(m.group(3));
                // The reset-request link is hidden while finishing a reset, and the sign-in button
                // is repurposed below.
                findViewById(R.id.passwordReset).setVisibility(View.GONE);
                mEmailSignInButton.setText("Change Password");
                // Copied into a final local so the click listener can read the token and username
                // groups later.
                final Matcher finalM = m;
                mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApiClient api = new ApiClient(getApplicationContext());
                        loadingOverlay.setText("Changing Password...");
                        loadingOverlay.setVisibility(View.VISIBLE);
                        api.responseListener = new ApiClient.ResponseListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // On success the form still holds the username from the link and
                                // the new password, so the normal login runs with the new
                                // credentials.
                                attemptLogin(LoginActivity.this);
                            }

                            @Override
                            public void onFailure(JSONObject response) {
                                // On failure only the overlay is hidden; the form keeps the typed
                                // password for another attempt.
                                loadingOverlay.setVisibility(View.GONE);
                            }
                        };
                        try {
                            JSONObject post = new JSONObject();
                            post.put("username", finalM.group(3));
                            post.put("key", finalM.group(1));
                            EditText pass = (EditText) findViewById(R.id.password);
                            post.put("pass1", pass.getText().toString());
                            // The same field is sent as both pass1 and pass2, so the two always
                            // agree.
                            post.put("pass2", pass.getText().toString());

                            api.makePost(getApplicationContext(), "/UserPassReset.php", post);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // The default login listener is attached only when the token branch did not already set
        // one, so a reset link keeps the button in change-password mode.
        if (!mEmailSignInButton.hasOnClickListeners()) {
            mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attemptLogin(LoginActivity.this);
                }
            });
        }

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(LoginActivity.this, RegisterUser.class);
                // Whatever the user already typed is handed to registration as extras, so it does
                // not have to be typed again.
                joinIntent.putExtra("username", usernameField.getText().toString());
                joinIntent.putExtra("password", passwordField.getText().toString());
                startActivity(joinIntent);
            }
        });
        loginForm = findViewById(R.id.login_form);
        final TextView passReset = (TextView) findViewById(R.id.passwordReset);
        passReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                // Without a username nothing is requested; an error is set on the field instead.
                if (usernameField.getText().toString().length() == 0) {
                    usernameField.setError("Enter a username or email to request a password reset.");
                    return;
                }
                loadingOverlay.setText("Requesting...");
                loadingOverlay.setVisibility(View.VISIBLE);
                ApiClient api = new ApiClient(getApplicationContext());
                // Messages are suppressed, so the success and failure handlers below are the only
                // feedback the user gets.
                api.setSuppressMessages(true);
                api.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The snackbar is anchored to the clicked reset link (anchor); its Open
                        // action launches the device's email app via the app-email category.
                        Snackbar snackbar = Snackbar.make(anchor,"Your password was reset, check your email",Snackbar.LENGTH_LONG);
                        snackbar.setAction("Open", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent email = new Intent(Intent.ACTION_MAIN);
                                email.addCategory(Intent.CATEGORY_APP_EMAIL);
                                startActivity(email);
                            }
                        });

                        snackbar.show();
                        loadingOverlay.setVisibility(View.GONE);

                    }
                    @Override
                    public void onFailure(JSONObject response) {
                        // A server error with an errorTitle gets a snackbar whose Contact action
                        // opens a mail chooser; any other failure falls back to a generic toast.
                        if (response.has("errorTitle")) {
                            try {
                            final Snackbar snackbar = Snackbar.make(anchor,response.getString("errorTitle"),Snackbar.LENGTH_LONG);
                            snackbar.setAction("Contact", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                            "mailto","admin@support.example", null));
                                    // The subject carries the username as it is when Contact is
                                    // tapped, not when the request was sent.
                                    email.putExtra(Intent.EXTRA_SUBJECT, "Forgotten Password For "+usernameField.getText().toString());
                                    startActivity(Intent.createChooser(email, "Contact An Admin"));

                                    snackbar.dismiss();
                                }
                            });

                            snackbar.show();
                            } catch (Exception e) {
                                // getString can throw JSONException if errorTitle is not a string;
                                // it is logged and the overlay is still hidden below.
                                ErrorLogger.logException(e);
                            }

                        } else {
                            Toast.makeText(getBaseContext(), "Could not reset your password.", Toast.LENGTH_LONG).show();
                        }
                        // Runs on both failure paths, so the overlay never stays up after a failed
                        // reset request.
                        loadingOverlay.setVisibility(View.GONE);
                    }
                };
                // The username is encoded so it cannot add parameters to the request.
                api.getWithUser(LoginActivity.this,"UserPassResetRequest.php?username="+Uri.encode(((TextView) findViewById(R.id.email)).getText().toString()), false);
            }
        });

    }
}
