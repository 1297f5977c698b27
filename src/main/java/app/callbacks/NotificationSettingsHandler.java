/*
 * Response listener that, when the response asks for it, shows a dialog offering to open the
 * notifications tab of the settings screen; failures are ignored.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.content.Intent;

import co.selmelio.genesis.SelmeLioSettings;
import co.selmelio.genesis.MainActivity;

import org.json.JSONObject;

import app.api.ApiClient;

public class NotificationSettingsHandler implements ApiClient.ResponseListener {

    public final MainActivity activity;

    public NotificationSettingsHandler(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // matches takes a regex, but this pattern has no special characters, so only the exact
            // whole string passes.
            if(response.has("action") && response.getString("action").matches("notificationSettings")) {
                //ask user to update notification settings
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                // A missing title or message throws, is printed, and no dialog appears.
                alert.setTitle(response.getString("title"));
                alert.setMessage(response.getString("message"));
                // Only a positive button is set; tapping it opens settings with tab set to
                // notifications.
                alert.setPositiveButton("Change", (dialog, which) -> {
                    Intent intent = new Intent(activity, SelmeLioSettings.class);
                    intent.putExtra("tab", "notifications");
                    activity.startActivity(intent);
                });
                alert.show();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
