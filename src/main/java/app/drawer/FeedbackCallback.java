/*
 * Reports the outcome of a feedback request made through ApiClient. On success it shows a
 * thank-you toast using the controller's activity and dismisses the feedback dialog. On failure it
 * shows only an error toast and leaves the dialog open, and the response body is not read in
 * either case.
 */
package app.drawer;

import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONObject;

import app.api.ApiClient;

public class FeedbackCallback implements ApiClient.ResponseListener {
    public final NavMenuController controller;
    public final DialogInterface dialog;

    public FeedbackCallback(NavMenuController navMenuController, DialogInterface dialogInterface) {
        this.controller = navMenuController;
        this.dialog = dialogInterface;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        Toast.makeText(this.controller.activity.getApplicationContext(), "Your feedback was received! Thank you.", Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
    }

    @Override
    public void onFailure(JSONObject jSONObject) {
        Toast.makeText(this.controller.activity.getApplicationContext(), "There was a problem sending feedback, please don't hate me.", Toast.LENGTH_SHORT).show();
    }
}
