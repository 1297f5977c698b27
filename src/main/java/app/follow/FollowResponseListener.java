package app.follow;

import android.view.View;

import app.api.ApiClient;

import co.selmelio.genesis.user.UserFollowButton;

import org.json.JSONObject;

/**
 * Shows on the button the follow state that user/follow/get.php (or a follow toggle) answers with.
 */
public class FollowResponseListener implements ApiClient.ResponseListener {
    public final UserFollowButton button;

    public FollowResponseListener(UserFollowButton button) {
        this.button = button;
    }

    /**
     * The state comes as "currentUserSubscription", as in the follow lists: "none" (or no key)
     * means not followed.
     */
    @Override
    public void onSuccess(JSONObject response) {
        UserFollowButton.updateButton(button, response.has("currentUserSubscription")
                && !response.optString("currentUserSubscription").matches("none"));
    }

    @Override
    public void onFailure(JSONObject response) {
        // The button keeps its state and becomes usable again.
        button.loadingView.setVisibility(View.GONE);
    }
}
