package app.follow;

import android.view.View;

import app.api.ApiClient;

import co.selmelio.genesis.user.UserFollowButton;

import org.json.JSONObject;

/**
 * Shows the follow state that user/follow/get.php (or a follow toggle) answers with on the button.
 */
public class FollowResponseListener implements ApiClient.ResponseListener {
    public final UserFollowButton button;

    public FollowResponseListener(UserFollowButton button) {
        this.button = button;
    }

    @Override
    public void onSuccess(JSONObject response) {
        UserFollowButton.updateButton(button, response.optBoolean("following", false));
    }

    @Override
    public void onFailure(JSONObject response) {
        // The button keeps its state and becomes usable again.
        button.loadingView.setVisibility(View.GONE);
    }
}
