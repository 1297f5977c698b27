/*
 * Volley listener that picks one entry of the response's users array at random, saves its name,
 * token and uid through ApiClient.saveLogin, and shows a toast with the chosen name.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import app.api.ApiClient;
import com.android.volley.Response;

import co.selmelio.genesis.primaryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// Switches the session to a random user from the returned list
public final class UserSwitchCallback implements Response.Listener<JSONObject> {
    public final primaryActivity activity;
    public final ApiClient accountManager;

    public UserSwitchCallback(primaryActivity activity, ApiClient accountManager) {
        this.activity = activity;
        this.accountManager = accountManager;
    }

    @Override
    public final void onResponse(JSONObject response) {
        final JSONObject data = (JSONObject) response;
        try {
            JSONArray users = data.getJSONArray("users");
            // Math.random() is below 1, so the index runs from 0 to length minus 1; with 5 users,
            // 0.73 gives index 3. An empty array makes getJSONObject throw, which is caught below.
            JSONObject user = users.getJSONObject((int) (Math.random() * users.length()));
            Log.i("SHUFFLE", user.optString("name"));
            accountManager.saveLogin(user.getString("name"),  user.getString("token"), user.getString("uid"));
            Toast.makeText(activity, "Switched to user: " + user.getString("name"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
