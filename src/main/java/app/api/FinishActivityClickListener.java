package app.api;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog click listener that closes the activity if the client's flag is set.
 */
public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final ApiClient manager;
    public final Activity activity;

    public FinishActivityClickListener(ApiClient mgr, Activity act) {
        this.manager = mgr;
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // When defaultFlag is false the dialog just closes and the activity stays open.
        if(manager.defaultFlag) {
            activity.finish();
        }
    }
}
