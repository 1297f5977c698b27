/*
 * Dialog button listener that starts LoginActivity from a context and, when defaultFlag is true,
 * finishes that context after casting it to an Activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import co.selmelio.genesis.LoginActivity;

public final class LoginRedirectContextClickListenerAlt implements DialogInterface.OnClickListener {
    public final ApiClient manager;
    public final Context context;

    public LoginRedirectContextClickListenerAlt(ApiClient m, Context ctx) {
        manager = m;
        context = ctx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets the start work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Finishing casts the context, so a non-Activity context throws ClassCastException when
        // the flag is true.
        if(manager.defaultFlag) {
            ((Activity)context).finish();
        }
    }
}
