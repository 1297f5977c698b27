/*
 * Dialog button listener that starts LoginActivity from the given context, then finishes that
 * context as an Activity when the client's defaultFlag is set.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import co.selmelio.genesis.LoginActivity;

public final class LoginRedirectContextClickListener implements DialogInterface.OnClickListener {
    public final ApiClient manager;
    public final Context context;

    public LoginRedirectContextClickListener(ApiClient m, Context ctx) {
        manager = m;
        context = ctx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login screen starts whether or not the flag is set; only finishing depends on it.
        context.startActivity(intent);

        // The context must be an Activity when the flag is true, or the cast below throws
        // ClassCastException.
        if(manager.defaultFlag) {
            ((Activity)context).finish();
        }
    }
}
