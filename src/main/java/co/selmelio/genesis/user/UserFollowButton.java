/*
 * Follow/unfollow button for another user's profile. loadFollowStatus records the user id and
 * hides the whole view when that id is the signed-in user's own id or username. Otherwise it wires
 * a FollowResponseListener and a FollowClickListener and asks the API for the follow status.
 * setButton is reached through updateButton or setFollowing and shows the resulting state. It sets
 * the label and background, wires the same two listeners again and hides the loading view.
 */
package co.selmelio.genesis.user;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.api.ApiClient;
import app.follow.FollowClickListener;
import app.follow.FollowResponseListener;

import co.selmelio.genesis.R;

public class UserFollowButton extends LinearLayout {
    public Context context;
    public Button followButton;

    public ApiClient followApi;
    public String userId;

    public ViewGroup loadingView;

    public UserFollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflate(context, R.layout.user_follow_button, this);

        followButton = (Button) findViewById(R.id.userFollowButtonButton);
        loadingView = (ViewGroup) findViewById(R.id.userFollowButtonLoading);

        followApi = new ApiClient(this.context.getApplicationContext());
    }

    /**
     * Static entry that lets callers holding a button reach the private setButton.
     */
    public static void updateButton(UserFollowButton button, boolean following) {
        button.setButton(following);
    }

    private void setButton(boolean following) {
        if (following) {
            this.followButton.setText("Unfollow");
            this.followButton.setBackgroundResource(R.color.colorComplimentDarker);
        } else {
            this.followButton.setText("Follow");
            this.followButton.setBackgroundResource(R.color.colorAccentDark);
        }

        // New listener objects are made on every call and replace the ones set earlier.
        followApi.responseListener = new FollowResponseListener(this);

        followButton.setOnClickListener(new FollowClickListener(this));

        loadingView.setVisibility(View.GONE);
    }

    public void loadFollowStatus(String userId) {
        this.userId = userId;

        // Checking both the id and the username hides the button whichever form of the user's own
        // identity is passed.
        if (followApi.getUserId().equals(this.userId) || followApi.getUsername().equals(this.userId)) {
            this.setVisibility(GONE);
        } else {
            followApi.responseListener = new FollowResponseListener(this);

            followButton.setOnClickListener(new FollowClickListener(this));

            followApi.readUser(context, "user/follow/get.php?id=" + Uri.encode(this.userId));
        }
    }

    public void setFollowing(String userId, boolean following) {
        this.userId = userId;

        // setFollowing picks the icon on the left of the label from the state, then setButton also
        // applies the text and background.
        if (following) {
            this.followButton.setText("Unfollow");
            this.followButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_user_follow, context.getTheme()), null, null, null);
        } else {
            this.followButton.setText("Follow");
            this.followButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_user_followed, context.getTheme()), null, null, null);
        }

        followApi.checkMetered(false);
        setButton(following);
    }
}
