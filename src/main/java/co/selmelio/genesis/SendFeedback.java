/*
 * Lets the user send a message to the admins: the send button posts the feedback field's text to
 * contact.php through ApiClient.postWithUser and closes the screen once the request succeeds.
 */
package co.selmelio.genesis;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import logging.ErrorLogger;

import org.json.JSONObject;

public class SendFeedback extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);

        // Set title
        setTitle("Contact The Admins");

        findViewById(R.id.feedbackSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new client and listener; on failure nothing happens and the
                // screen stays open, so the message can be sent again.
                ApiClient apiClient = new ApiClient(getApplicationContext());
                apiClient.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        finish();
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                    }
                };

                JSONObject requestParams = new JSONObject();
                EditText messageText = findViewById(R.id.feedbackText);
                try {
                    requestParams.put("message", messageText.getText().toString());
                } catch (Exception e) {
                    // If the message cannot be put into the params, the error is reported and the
                    // request is still sent without it.
                    ErrorLogger.report(e);
                }
                apiClient.postWithUser(SendFeedback.this, "contact.php", requestParams);
            }
        });
    }

}
