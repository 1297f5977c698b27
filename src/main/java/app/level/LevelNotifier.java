/*
 * Keeps one shared record of the signed-in user's level, level percent and experience, and shows
 * the user their progress after each server refresh. A screen calls attach or refreshLevel, which
 * goes to loadLevelData; that reads preferences and, if logged in, requests the user level from
 * the API. The response callback passes the new values to showLevelNotification before overwriting
 * the stored ones, so the first response (while currentLevel is -1) only seeds the state.
 * showLevelNotification shows a Snackbar with a progress bar, limited by a timeout taken from
 * preferences. When the level percent falls, it posts a LevelUpDialog after 500 ms.
 */
package app.level;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import com.google.android.material.snackbar.Snackbar;
import com.skydoves.progressview.ProgressView;

import org.json.JSONObject;

import app.api.ApiClient;

/**
 * NOTIFY THAT A USER HAS LEVELED UP OR GAINED A PERCENTAGE
 */
public class LevelNotifier {

    public static LevelNotifier instance;
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static LevelNotifier getInstance() {
        if (LevelNotifier.instance == null) {
            LevelNotifier.instance = new LevelNotifier();
        }
        return LevelNotifier.instance;
    }

    /**
     * -1 means no response has arrived yet, and loadLevelData skips the notification until these
     * hold real values.
     */
    public int currentLevel = -1;
    public int currentLevelPercent = -1;
    public int currentExp;
    /**
     * Set by loadLevelData; showLevelNotification reads it without a null check, so loadLevelData
     * must run first.
     */
    public SharedPreferences prefs;

    /**
     * PUBLIC METHOD TO REFRESH A USERS LEVEL
     */
    public void refreshLevel(Activity activity) {
        ApiClient client = new ApiClient(activity);
        String userId = client.getUserId();
        // The activity's content root is the view the Snackbar attaches to.
        this.loadLevelData(activity, activity.findViewById(android.R.id.content));
    }

    /**
     * Called when a screen whose actions can change the level opens: loads the level for it.
     */
    public void attach(Activity activity) {
        refreshLevel(activity);
    }

    /**
     * METHOD TO CHECK THE CURRENT LEVEL THEN TRIGGER A NOTIFICATION
     */
    public void loadLevelData(Activity activity, View view) {

        final ApiClient client = new ApiClient(activity);
        final String userId = client.getUserId();
        // Preferences are loaded before the login check, so prefs is set even when the method
        // returns early.
        this.prefs = activity.getSharedPreferences(
                activity.getResources().getString(R.string.shared_prefs_key),
                Context.MODE_PRIVATE
        );

        // Zero rather than -1, so the first response after logging in passes the currentLevel > -1
        // test and can notify.
        if(!client.isLoggedIn()) {
            this.currentLevel = 0;
            this.currentLevelPercent = 0;
            this.currentExp = 0;
            Log.w("LEVELNOTIFIER", "NOT LOGGED IN!");
            return;
        }

        // The listener is assigned before readApi is called, so the response reaches it.
        client.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

                try {

                    JSONObject userLevel = response.getJSONObject("userLevel");

                    // The notification runs before the fields are updated because it compares the
                    // new values with the stored ones: stored exp 120 at 40%, response exp 150 at
                    // 55% gives "+30 exp" and a bar moving from 40 to 55.
                    if(currentLevel > -1) {
                        showLevelNotification(
                                activity,
                                view,
                                userLevel.getInt("exp"),
                                userLevel.getInt("expToNext"),
                                userLevel.getInt("level"),
                                userLevel.getInt("levelPercent")
                        );
                    }

                    // If any key is missing, getInt throws before this point, the catch below
                    // prints it, and the stored values stay unchanged.
                    currentLevel = userLevel.getInt("level");
                    currentLevelPercent = userLevel.getInt("levelPercent");
                    currentExp = userLevel.getInt("exp");
                    Log.w("LEVELNOTIFIER", "RESPONSE");
                }
                catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(JSONObject response) {

            }
        };
        client.readApi(activity.getApplicationContext(), "user/data.php?userLevel=1&userId=" + userId);



    }

    /**
     * Seconds since the epoch of the last Snackbar or level-up; 0 means none yet.
     */
    public long lastNotifiedTime = 0;
    public void showLevelNotification(
            Activity activity,
            View view,
            int exp,
            int expToNext,
            int level,
            int levelPercent
    ) {

        // Defaults to Gravity.TOP, and 0 turns notifications off. Only TOP moves the Snackbar; any
        // other value leaves it in its default place.
        int notificationPosition = prefs.getInt("levelDiagPos", Gravity.TOP);
        if(notificationPosition == 0) {
            return;
        }

        //CHECK IF THERE HAS BEEN A CHANGE
        if(currentLevelPercent == levelPercent) {
            Log.i("LEVELNOTIFIER", "No change!");
            return;
        }

        // Timeout in seconds. With timeout 60 and last 1000, at now 1050 the test is 990 > 1000
        // and nothing shows; at now 1061 it is 1001 > 1000 and the Snackbar appears. Level 0 never
        // shows.
        double timeOutTime = (double)prefs.getFloat("settingsNotificationlevelTimeout", 0);
        Log.i("LEVELNOTIFIER", "Last: " + lastNotifiedTime + " CURRENT: " + System.currentTimeMillis() / 1000);
        if((System.currentTimeMillis() / 1000) - (long)timeOutTime > lastNotifiedTime && level > 0) {

            Log.i("LEVELNOTIFIER", "GAINED EXP!");

            // Duration is given in milliseconds.
            Snackbar notification = Snackbar.make(view, "Gained Exp!", 2500);

            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) notification.getView();
            TextView text = (TextView) layout.findViewById(R.id.snackbar_text);
            // The default text is hidden but kept, because its theme colours are copied onto the
            // custom views below.
            text.setVisibility(View.INVISIBLE);

            View snackbarView = View.inflate(
                    activity,
                    R.layout.level_notifier,
                    null
            );

            // The custom level_notifier layout is added inside the Snackbar's own layout.
            layout.addView(snackbarView);

            //Make icon and text theme colour
            ((TextView) layout.findViewById(R.id.levelNotifierUserExpLabel)).setTextColor(text.getTextColors().getDefaultColor());
            ((TextView) layout.findViewById(R.id.levelNotifierUserExp)).setTextColor(text.getTextColors().getDefaultColor());
            ((TextView) layout.findViewById(R.id.levelNotifierMessage)).setTextColor(text.getCurrentTextColor());

            TextView nextExp = (TextView) layout.findViewById(R.id.levelNotiferNextExp);
            nextExp.setTextColor(text.getCurrentTextColor());
            nextExp.setText("Next: " + expToNext);

            //SET PROGRESS
            ProgressView progress = snackbarView.findViewById(R.id.levelNotifierProgress);
            // The bar starts at the old percent and is set to the new one after show, so the
            // change is visible.
            progress.setProgress(currentLevelPercent);
            // Gain is the new exp minus the stored exp, e.g. 150 − 120 gives "+30 exp".
            progress.setLabelText("+" + (exp - currentExp) + " exp");

            //SET EXP LABEL
            ((TextView) snackbarView.findViewById(R.id.levelNotifierUserExp)).setText((exp - currentExp) + "");

            TextView currentLevel = (TextView) layout.findViewById(R.id.userLevelCurrentLevel);
            currentLevel.setText(level + "");
            currentLevel.setTextColor(text.getTextColors().getDefaultColor());

            TextView nextLevel = (TextView) layout.findViewById(R.id.levelNotifierNextLevel);
            nextLevel.setText((level + 1 ) + "");
            nextLevel.setTextColor(text.getTextColors().getDefaultColor());

            for(Drawable drw : text.getCompoundDrawables()) {
                if(drw != null) {
                    drw.setColorFilter(new PorterDuffColorFilter(text.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_IN));
                }
            }

            // Tapping anywhere on the notification closes it.
            notification.getView().setOnClickListener(new SnackbarDismissListener(this, notification));
            if(notificationPosition == Gravity.TOP) {
                View rootView = notification.getView();
                // Assumes the Snackbar view's parent uses FrameLayout parameters; the gravity
                // moves it to the top.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootView.getLayoutParams();
                params.gravity =  notificationPosition;
                rootView.setLayoutParams(params);
            }
            notification.show();

            // A lower percent than before means the level rolled over, so the bar is filled to 100
            // instead of dropping back.
            if(currentLevelPercent > levelPercent) {
                progress.setProgress(100);
            }
            else {
                progress.setProgress(levelPercent);
            }


            lastNotifiedTime = System.currentTimeMillis() / 1000;
        }

        //LEVEL UP!
        if(currentLevelPercent > levelPercent) {

            lastNotifiedTime = System.currentTimeMillis() / 1000;

            if(level > 1) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new LevelUpDialog(this, activity, level),
                        500
                );
            }
        }



    }

}
