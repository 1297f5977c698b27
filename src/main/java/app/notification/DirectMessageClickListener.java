/*
 * Sends the reply typed into a dialog's text field when its button is pressed. The stored message
 * id and the field's text go into a JSON body, which is posted with postWithUser to dm/send.php.
 * Exceptions from building or sending are logged, not thrown.
 */
package app.notification;

import android.content.DialogInterface;
import android.widget.EditText;

import api.ApiResponseHandler;

import app.api.ApiClient;

import logging.ErrorLogger;

import org.json.JSONObject;

public class DirectMessageClickListener implements DialogInterface.OnClickListener {
    public final NotificationAdapter adapter;
    public final String messageId;
    public final EditText messageInput;

    public DirectMessageClickListener(NotificationAdapter easter, String messageId, EditText messageInput) {
        this.adapter = easter;
        this.messageId = messageId;
        this.messageInput = messageInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ApiClient request = new ApiClient(adapter.context);

        request.responseListener = new ApiResponseHandler(request);

        String messageId = this.messageId;
        // The text is read at click time, so whatever is in the field when SEND is pressed is
        // sent; an empty field sends an empty string.
        String messageVal = messageInput.getText().toString();
        JSONObject request_body = new JSONObject();
        try {
            request_body.put("messageId", messageId);
            request_body.put("message", messageVal);
            request.postWithUser(adapter.context, "dm/send.php", request_body);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
