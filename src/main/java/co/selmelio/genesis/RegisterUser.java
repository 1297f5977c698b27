/*
 * Second step of registration: shows the username and password passed in, requires the terms to be
 * accepted, then posts the form to "UserRegister.php". On success it saves the returned login,
 * opens MainActivity and closes itself. Skip closes the screen without registering. Accepting the
 * terms dialog enables the checkbox and the join button, and from then on the checkbox turns the
 * button on or off.
 */
package co.selmelio.genesis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import app.api.ApiClient;
import base.BaseActivity;
import app.callbacks.JsonLogger;

import logging.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.AlertDialogBuilder;

public class RegisterUser extends BaseActivity {

    public TextInputEditText usernameField;
    public TextInputEditText passwordField;
    public TextInputEditText emailField;
    public CheckBox tosCheckBox;
    /**
     * Both start from intent extras and are overwritten with the field text on submit; onSuccess
     * saves the username read at that moment.
     */
    public String username;
    public String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        setTitle("Just a few more steps...");
        usernameField = (TextInputEditText) findViewById(R.id.registerUserUsername);
        passwordField = (TextInputEditText) findViewById(R.id.registerUserPassword);
        emailField = (TextInputEditText) findViewById(R.id.optionalEmail);
        tosCheckBox = (CheckBox) findViewById(R.id.registerCheckTosAndRules);

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");

        String email = ((TextView)findViewById(R.id.optionalEmail)).getText().toString();

        usernameField.setText(username);
        passwordField.setText(password);

        findViewById(R.id.registerSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Found by the same id as tosCheckBox, so the click handler checks the same checkbox.
        CheckBox box = (CheckBox) findViewById(R.id.registerCheckTosAndRules);
        View viewTOS = findViewById(R.id.registerViewTOS);
        final Button acceptButton = (Button) findViewById(R.id.TOSAccept);
        viewTOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder diag = new AlertDialogBuilder(RegisterUser.this);
                diag.setTitle("Accept TOS, Rules, and Privacy Policy")
                        .setView(R.layout.register_user_tos_diag)
                        .setPositiveButton("Accept",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // "Accept" hides the not-accepted notice and enables the
                                        // checkbox and join button; "No" leaves them as they were.
                                        findViewById(R.id.registerNotAcceptedYetMessage)
                                                .setVisibility(View.GONE);
                                        tosCheckBox.setEnabled(true);
                                        acceptButton.setEnabled(true);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        tosCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking the box disables the join button again.
                acceptButton.setEnabled(isChecked);
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!box.isChecked()) {
                    Toast.makeText(RegisterUser.this,
                            "Please accept the TOS and rules before joining",
                            Toast.LENGTH_LONG).show();
                } else {
                    final ApiClient apiClient = new ApiClient(getApplicationContext());
                    username = usernameField.getText().toString();
                    password = passwordField.getText().toString();
                    String email = emailField.getText().toString();
                    // The listener is built before validation, and a failed check returns before
                    // any request is sent.
                    apiClient.responseListener = new ApiClient.ResponseListener() {
        @Override
        public void onSuccess(JSONObject response) {
            // The response carries the validation token, so it is not logged
            Log.w("REGISTER", "Response received");
            try {
                // Stores the username read at submit time with the returned token and new user id.
                // A missing key goes to ErrorLogger, and the screen stays open.
                apiClient.saveLogin(username,
                        response.getString("validationToken"),
                        response.getString("newUserId"));
                Intent intent = new Intent(RegisterUser.this, MainActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ErrorLogger.report(ex);
            }
        }

        @Override
        public void onFailure(JSONObject response) {
            JsonLogger.log(response, new StringBuilder("Failure: "), "REGISTER");
            // Hides the loading indicator shown after sending, so the user can try again.
            findViewById(R.id.registerLoading).setVisibility(View.GONE);
        }
    };
                    // Lengths below 4 fail, so "abc" is rejected and "abcd" passes. The username
                    // is checked first, so at most one error shows per press.
                    if (usernameField.getText().length() < 4) {
                        usernameField.setError("Username is too short");
                        return;
                    } else if (passwordField.getText().length() < 4) {
                        passwordField.setError("Enter a longer password");
                        return;
                    }

                    // The form goes in the request body, so the password stays out of the address.
                    JSONObject form = new JSONObject();
                    // The form is sent in the request body, so the password stays out of the
                    // address.
                    try {
                        form.put("username", username);
                        form.put("password", password);
                        form.put("email", email);
                    } catch (JSONException e) {
                        // The error is reported and the request still goes out with whatever keys
                        // were added.
                        ErrorLogger.report(e);
                    }
                    apiClient.postWithUser(RegisterUser.this, "UserRegister.php", form);
                    // The indicator is shown only after the request has been handed to the client.
                    findViewById(R.id.registerLoading).setVisibility(View.VISIBLE);
                    return;
                }
            }
        });
    }
}
