/*
 * Dialog button listener that opens LoginActivity and then finishes the current activity, but only
 * when the client's defaultFlag is set.
 */
package app.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import co.selmelio.genesis.LoginActivity;

public final class LoginRedirectClickListenerAlt implements DialogInterface.OnClickListener {
    public final ApiClient manager;
    public final Activity activity;

    public LoginRedirectClickListenerAlt(ApiClient mgr, Activity act) {
        this.manager = mgr;
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK starts the login screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        // The login screen is started even when the current activity stays open.
        if(manager.defaultFlag) {
            activity.finish();
        }
    }
}
