/*
 * Response listener that mirrors the active-contest list on the main screen. With contests, it
 * stores the first contest's name and id in the API client's preferences, shows the contest card
 * with a count, and makes the card open that contest's categories. With none, it clears those
 * preferences and hides the card. Failures leave everything unchanged.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.selmelio.genesis.ContestCategoriesActivity;
import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;

public class ContestStatusHandler implements ApiClient.ResponseListener {

    public final MainActivity activity;
    public final ApiClient apiClient;

    public ContestStatusHandler(MainActivity owner, ApiClient apiClient) {
        this.activity = owner;
        this.apiClient = apiClient;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A response without items throws here and is only printed, so neither the preferences
            // nor the card change.
            final JSONArray items = response.getJSONArray("items");
            if(items.length() > 0) {
                // Each key is written in its own edit and apply, so the three values are not
                // committed as one batch.
                apiClient.getPrefs().edit().putBoolean("contestActive", true).apply();
                apiClient.getPrefs().edit().putString("contestName", items.getJSONObject(0).getString("name")).apply();
                // getInt also accepts a numeric string id, while the intent extra below reads the
                // same id with getString, which org.json returns as text.
                apiClient.getPrefs().edit().putInt("contestId", items.getJSONObject(0).getInt("id")).apply();
                ((TextView)activity.findViewById(R.id.mainActivityContestLabel)).setText("Active Contests (" + items.length() + ")");
                ((TextView)activity.findViewById(R.id.mainActivityContestName)).setText(items.getJSONObject(0).getString("name"));
                // Only the first contest is named and opened; the label alone reflects the full
                // count, so three items give "Active Contests (3)".
                activity.findViewById(R.id.mainActivityContestLayout).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.mainActivityContestLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(activity, ContestCategoriesActivity.class);
                            // The id is read when the card is tapped, from the items array
                            // captured when it was shown.
                            intent.putExtra("contestId", items.getJSONObject(0).getString("id"));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // With no contests the flag is cleared, the name and id are removed and the
                // layout is hidden.
                apiClient.getPrefs().edit().putBoolean("contestActive", false).apply();
                apiClient.getPrefs().edit().remove("contestName").apply();
                apiClient.getPrefs().edit().remove("contestId").apply();
                activity.findViewById(R.id.mainActivityContestLayout).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
