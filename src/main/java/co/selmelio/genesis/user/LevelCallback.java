/*
 * Takes the user-level API response for a UserLevelDisplay and posts an UpdateLevelRunnable
 * carrying the JSON to the display's handler; failures are ignored.
 */
package co.selmelio.genesis.user;

import at.grabner.circleprogress.CircleProgressView;

import app.api.ApiClient;

import co.selmelio.genesis.R;

import org.json.JSONObject;

public class LevelCallback implements ApiClient.ResponseListener {
    public final UserLevelDisplay display;
    public final String userId;

    public LevelCallback(UserLevelDisplay display, String userId) {
        this.display = display;
        this.userId = userId;
    }

    @Override
    public void onSuccess(JSONObject json) {
        CircleProgressView progress = (CircleProgressView) display.contentView.findViewById(R.id.headerLevelProgress);
        // Posting to the display's main-looper handler runs the view changes on the UI thread,
        // whatever thread delivered the response.
        display.handler.post(new UpdateLevelRunnable(this, progress, json));
    }

    @Override
    public void onFailure(JSONObject json) {
    }
}
