/*
 * Shows a user's level ring, level number and avatar. loadLevel requests the level data and hands
 * the reply to a LevelCallback, which updates the views through this layout's main-thread handler.
 * setAvatar sets the avatar bitmap directly.
 */
package co.selmelio.genesis.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.api.ApiClient;
import app.util.AppUtils;

import co.selmelio.genesis.R;

public class UserLevelDisplay extends RelativeLayout {
    public Handler handler = new Handler(Looper.getMainLooper());
    public ApiClient levelApi;

    public View contentView;

    public boolean clickable = true;

    public UserLevelDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                AppUtils.CLICK_ATTRS
        );

        // Index 0 of AppUtils.CLICK_ATTRS defaults to true when unset, which allows
        // UpdateLevelRunnable to attach the open-profile listener.
        clickable = a.getBoolean(0, true);

        a.recycle();

        contentView = inflate(context, R.layout.user_level_display, this);
    }

    public void loadLevel(String userId) {
        // The client is created on first use and then reused, and each call replaces its response
        // listener with one for the new userId.
        if (levelApi == null) {
            levelApi = new ApiClient(getContext().getApplicationContext());
        }

        levelApi.responseListener = new LevelCallback(this, userId);
        levelApi.readApi(getContext().getApplicationContext(), "user/data.php?userLevel=1&userId=" + Uri.encode(userId));
    }

    public void setAvatar(Bitmap avatar) {
        ImageView ava = (ImageView) contentView.findViewById(R.id.headerUserAv);
        ava.setImageBitmap(avatar);
    }
}
