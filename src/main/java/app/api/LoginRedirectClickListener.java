package app.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import co.selmelio.genesis.LoginActivity;

/**
 * Dialog click listener that opens the LoginActivity and closes the
 * current activity if the client's flag is set.
 */
public final class LoginRedirectClickListener implements DialogInterface.OnClickListener {
    public final ApiClient manager;
    public final Activity activity;

    public LoginRedirectClickListener(ApiClient mgr, Activity act) {
        this.manager = mgr;
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login screen is started first, so it opens whether or not the current activity is
        // finished below.
        activity.startActivity(intent);

        // Finishing is optional; with defaultFlag false the old activity stays under the login
        // screen.
        if(manager.defaultFlag) {
            activity.finish();
        }
    }
}
