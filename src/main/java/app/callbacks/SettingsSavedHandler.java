/*
 * Response listener that, when backlog manager settings are saved, shows a short confirmation
 * toast and closes the settings screen; on failure the screen stays open with no message.
 */
package app.callbacks;

import android.widget.Toast;

import co.selmelio.genesis.BacklogManagerSettings;

import org.json.JSONObject;

import app.api.ApiClient;

public class SettingsSavedHandler implements ApiClient.ResponseListener {

    public final BacklogManagerSettings settings;

    public SettingsSavedHandler(BacklogManagerSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Toast.makeText(settings, "Your settings were updated!", Toast.LENGTH_SHORT).show();
        settings.finish();
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
