/*
 * Records the server-reported start time when the startup request succeeds. A failure reply or a
 * parse error leaves the previously stored value in place.
 */
package co.selmelio.genesis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.api.ApiClient;

import org.json.JSONObject;

/**
 * Stores the server's "unix" value as "lastStart" in the "selmeLioPrefs" preferences.
 */
public class StartTimeListener implements ApiClient.ResponseListener {

    public final MainActivity.StartupTask activityRef;

    public StartTimeListener(MainActivity.StartupTask activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            SharedPreferences.Editor editor = this.activityRef.activityRef.get().getSharedPreferences("selmeLioPrefs", Context.MODE_PRIVATE).edit();
            // getInt throws if "unix" is missing or not numeric. The catch then skips the write.
            editor.putInt("lastStart", data.getInt("unix"));
            // apply writes to disk asynchronously, so the caller is not blocked.
            editor.apply();
            Log.i("START", "put lastStart");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject data) {

    }
}
