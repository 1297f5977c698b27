package app.follow;

import android.net.Uri;
import android.view.View;

import co.selmelio.genesis.user.UserFollowButton;

/**
 * Follows or unfollows the button's user; the reply goes to the button's FollowResponseListener.
 */
public class FollowClickListener implements View.OnClickListener {
    public final UserFollowButton button;

    public FollowClickListener(UserFollowButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.loadingView.setVisibility(View.VISIBLE);
        button.followApi.readUser(button.context, "user/follow/toggle.php?id=" + Uri.encode(button.userId));
    }
}
