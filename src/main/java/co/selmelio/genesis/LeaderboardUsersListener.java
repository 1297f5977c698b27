/*
 * Turns a server reply that holds a "users" array into a row of user views in the main activity's
 * leaderboard container, followed by a help icon that opens an onboarding screen. onSuccess builds
 * the views and collects them in the startup task's shared displayList. A Runnable posted to the
 * main looper then attaches them to the view with id mainActivityLeaderboard, so the hierarchy
 * changes happen on the UI thread. A failure reply is ignored. Any exception while parsing or
 * building is printed and stops the remaining work.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.api.ApiClient;
import co.selmelio.genesis.onboarding.OnboardingActivity;
import co.selmelio.genesis.ux.user.UserDisplay;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardUsersListener implements ApiClient.ResponseListener {
    public final MainActivity.StartupTask activityRef;

    public LeaderboardUsersListener(MainActivity.StartupTask activityRef){
        this.activityRef = activityRef;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            JSONArray users = data.getJSONArray("users");
            // The text color is resolved once against the activity theme and reused for every
            // entry.
            int color = activityRef.activityRef.get().getResources().getColor(R.color.textAlwaysLight, activityRef.activityRef.get().getTheme());
            // Each entry needs "avatarPath" and "name" strings. A missing key throws, which skips
            // the remaining entries and the UI post.
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                UserDisplay userDisplay = new UserDisplay(activityRef.activityRef.get());
                userDisplay.setMissingAvatarTint(activityRef.activityRef.get().getColor(R.color.textAlwaysLight));
                userDisplay.setTextColor(color);
                userDisplay.setPadding(16, 0, 16, 0);
                userDisplay.bindUser(user.getString("avatarPath"), user.getString("name"));
                // Entries are appended to the startup task's list, which is not cleared here.
                activityRef.displayList.add(userDisplay);
            }
            // View hierarchy changes must run on the main thread, so the attaching is posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup)activityRef.activityRef.get().findViewById(R.id.mainActivityLeaderboard);
                    // Views are added in list order, so users appear in the order the server sent
                    // them.
                    for (int i = 0; i < activityRef.displayList.size(); i++) {
                        parent.addView(activityRef.displayList.get(i));
                    }
                    ImageView imageView = new ImageView(activityRef.activityRef.get());
                    imageView.setImageResource(R.drawable.ic_help);
                    // Converts 48 dp to pixels, rounded to the nearest pixel. At density 2.0, 48 *
                    // 2.0 + 0.5 = 96.5, which casts to 96 px. At density 1.5 it gives 72.5, which
                    // casts to 72 px. The height matches the parent.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams((int) ((48 * activityRef.activityRef.get().getResources().getDisplayMetrics().density) + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setPadding(16, 16, 16, 16);
                    imageView.setBackgroundColor(activityRef.activityRef.get().getResources().getColor(R.color.loadingOverlayBackground, activityRef.activityRef.get().getTheme()));
                    imageView.setColorFilter(activityRef.activityRef.get().getResources().getColor(R.color.textAlwaysLight, activityRef.activityRef.get().getTheme()));
                    // The titles and descriptions are passed as resolved string arrays, but
                    // "images" is passed as the array resource id, which the onboarding screen
                    // must resolve itself.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent onboardingIntent = new Intent(activityRef.activityRef.get(), OnboardingActivity.class);
                            onboardingIntent.putExtra("titles", activityRef.activityRef.get().getResources().getStringArray(R.array.leaderboard_onboard_title));
                            onboardingIntent.putExtra("descriptions", activityRef.activityRef.get().getResources().getStringArray(R.array.leaderboard_onboard_description));
                            onboardingIntent.putExtra("images", R.array.leaderboard_onboard_images);
                            activityRef.activityRef.get().startActivity(onboardingIntent);
                        }
                    });
                    // The help icon is added last, so it sits after every user entry.
                    parent.addView(imageView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a failure reply no views are built and the leaderboard stays as it was.
     */
    @Override
    public void onFailure(JSONObject data) {

    }
}
