/*
 * Mode 0 expects a UserProfileEditor and any other mode an itemMakePost. Both paths dismiss the
 * dialog before finishing the activity.
 */
package app.callbacks;

import android.content.DialogInterface;

import base.BaseActivity;

import co.selmelio.genesis.UserProfileEditor;
import co.selmelio.genesis.posts.itemMakePost;

// Dismisses a dialog and finishes the activity that showed it
public final class DismissFinishListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DismissFinishListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.target = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // The cast comes before dismiss, so an activity of the wrong type throws and the
                // dialog stays open.
                final UserProfileEditor activity = (UserProfileEditor) target;

                dialog.dismiss();
                activity.finish();
                break;
            default:
                final itemMakePost mpActivity = (itemMakePost) target;

                dialog.dismiss();
                mpActivity.finish();
                break;
        }

    }
}
