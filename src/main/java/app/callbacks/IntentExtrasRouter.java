/*
 * Runnable that inspects the extras the main activity was launched with and opens the screen they
 * point to. Type "notification" or a goToNotifications key opens notifications, and type
 * "androidPost" opens a single post. With no extras it does nothing.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.userNotificationsView;
import co.selmelio.genesis.viewPost;

public class IntentExtrasRouter implements Runnable {

    public final MainActivity activity;

    public IntentExtrasRouter(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null) {
            //App opened with intent extras
            for (String k : extras.keySet()) {
                // Every extra is logged with its value before any routing, whatever its type.
                Object v = extras.get(k);
                Log.i("FCMServer", "Extras received at onCreate:  Key: " + k
                        + " Value: " + v);
            }
            if(extras.containsKey("type")) {
                // Type values other than the two cases match nothing and start no screen.
                switch (extras.getString("type")) {
                    case "notification":
                        //send to notifications
                        Intent notificationsActivity = new Intent(activity, userNotificationsView.class);
                        activity.startActivity(notificationsActivity);
                        break;
                    case "androidPost":
                        Intent viewPostActivity = new Intent(activity, viewPost.class);
                        // postId is forwarded as given; if it is absent, getString yields null and
                        // the post screen receives null.
                        viewPostActivity.putExtra("postId", extras.getString("postId"));
                        activity.startActivity(viewPostActivity);
                        break;
                }
            }
            // This check is independent of the type switch, so both can start a screen on the same
            // launch.
            if(intent.hasExtra("goToNotifications")) {
                Intent notificationsActivity = new Intent(activity, userNotificationsView.class);
                activity.startActivity(notificationsActivity);
            }
        }
    }
}
