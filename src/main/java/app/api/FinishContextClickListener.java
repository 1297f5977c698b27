/*
 * Dialog button listener that finishes the hosting screen only when the client's defaultFlag is
 * true; otherwise clicking just dismisses the dialog.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishContextClickListener implements DialogInterface.OnClickListener {
    public final ApiClient manager;
    public final Context context;

    public FinishContextClickListener(ApiClient m, Context ctx) {
        manager = m;
        context = ctx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The context must be an Activity here, or the cast below throws ClassCastException.
        if(manager.defaultFlag) {
            ((Activity)context).finish();
        }
    }
}
