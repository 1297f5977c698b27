/*
 * Shows a user's avatar and name in a ConstraintLayout inflated from user_display, and opens that
 * user's profile screen when tapped. bindUser stores the username and sets the text, then either
 * shows a tinted placeholder or loads the avatar URL through ImageLoader. It then installs the
 * click listener, which reads the stored username. A background color can come from XML and is
 * applied in initViews, which both constructors call.
 */
package co.selmelio.genesis.ux.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.images.ImageLoader;

import co.selmelio.genesis.R;
import co.selmelio.genesis.userProfileView;

import app.util.AppUtils;

import java.util.Objects;

public class UserDisplay extends ConstraintLayout {
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageView avatarView;
    public TextView textView;

    public Context context;

    public int missingAvatarTint;
    public int backgroundColor;

    public String username;

    public UserDisplay(Context context) {
        super(context);
        initViews(context);
    }

    public String getUsername() {
        return this.username;
    }

    public final void initViews(Context context) {
        this.context = context;
        ViewGroup.inflate(context, R.layout.user_display, this);
        this.textView = findViewById(R.id.userDisplayText);
        this.avatarView = findViewById(R.id.userDisplayAvatar);

        Objects.requireNonNull(imageLoader);

        // Only the attribute constructor sets backgroundColor before calling initViews; the
        // one-argument constructor leaves it at 0, so this step is skipped there.
        if (backgroundColor != 0) {
            getRootView().setBackgroundColor(backgroundColor);
        }
    }

    public void setMissingAvatarTint(int tint) {
        missingAvatarTint = tint;
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setUserClick(View.OnClickListener newListener) {
        Log.i("USERDISPLAY", "Changed on click listener");
    }

    public UserDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppUtils.BACKGROUND_COLOR_ATTRS, 0, 0);
        // Defaults to 0 when the attribute is absent, and initViews reads 0 as no background
        // color.
        backgroundColor = attributes.getColor(0, 0);
        attributes.recycle();
        initViews(context);
    }

    public void bindUser(String avatarUrl, String value) {
        this.textView.setText(value);
        this.username = value;
        Log.i("USERDISPLAY", "Load: " + avatarUrl);
        // A null URL leaves the avatar image untouched, but the text, username and click listener
        // are still set.
        if (avatarUrl != null) {
            // Very short values are treated as a missing avatar
            if (avatarUrl.length() < 5) {
                // A tint of 0 means none was set through setMissingAvatarTint, so the placeholder
                // keeps its own colors.
                if (missingAvatarTint != 0) {
                    this.avatarView.setColorFilter(missingAvatarTint);
                }
                this.avatarView.setImageDrawable(getResources().getDrawable(R.drawable.ic_vector_missing_av, this.context.getTheme()));
            } else {
                imageLoader.load(this.context,
                        this.avatarView, avatarUrl, this.context.getResources().getDrawable(R.drawable.ic_missing_avatar, this.context.getTheme()));
                // Replaces any tint left by an earlier placeholder bind with the transparent
                // color.
                this.avatarView.setColorFilter(getResources().getColor(R.color.transparent, getContext().getTheme()));
            }
        }
        this.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (username == null) {
                return;
            }

            Intent i = new Intent(getContext(), userProfileView.class);
            i.putExtra("user", username);
            // NEW_TASK lets the profile screen start even when getContext() is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        }
    };
}
