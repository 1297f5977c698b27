/*
 * Fills a UserLevelDisplay from the user-data JSON on the main thread. It sets the progress ring
 * from userLevel.levelPercent, the level text from userLevel.level, and the avatar from its URL or
 * a placeholder. On clickable displays it also lets the avatar open the user's own profile.
 */
package co.selmelio.genesis.user;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import co.selmelio.genesis.R;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class UpdateLevelRunnable implements Runnable {
    public final LevelCallback callback;
    public final CircleProgressView progressView;
    public final JSONObject data;

    public UpdateLevelRunnable(LevelCallback callback, CircleProgressView progressView, JSONObject data) {
        this.callback = callback;
        this.progressView = progressView;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            progressView.setValue((float) data.getJSONObject("userLevel").getDouble("levelPercent"));

            ((TextView) callback.display.contentView.findViewById(R.id.userLevelDisplayText)).setText(data.getJSONObject("userLevel").getInt("level") + "");
            ImageView av = (ImageView) callback.display.contentView.findViewById(R.id.headerUserAv);

            // Only avatar strings longer than 10 characters are loaded; a shorter one, such as an
            // 8-character value, gets the missing-avatar drawable.
            if (data.getString("avatar").length() > 10) {
                Log.i("USERLEVELDISPLAY", "Load Av: " + data.getString("avatar"));

                Glide.with(callback.display.getContext())
                        .load(data.getString("avatar"))
                        .into(av);
            } else {
                av.setImageResource(R.drawable.ic_missing_avatar);
            }

            if (callback.display.clickable && callback.userId.matches(callback.display.levelApi.getUserId())) {
                av.setOnClickListener(new OpenProfileClickListener(this));
            }
        } catch (Exception e) {
            // A missing key stops the remaining steps; a missing avatar, for example, leaves the
            // old image in place and adds no click listener.
            e.printStackTrace();
        }
    }
}
