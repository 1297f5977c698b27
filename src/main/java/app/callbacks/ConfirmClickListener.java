/*
 * Dialog button handler that saves the profile in the editor it was built with.
 */
package app.callbacks;

import android.content.DialogInterface;

import co.selmelio.genesis.UserProfileEditor;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final UserProfileEditor editor;

    public ConfirmClickListener(UserProfileEditor userProfileEditor) {
        this.editor = userProfileEditor;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        UserProfileEditor userProfileEditor = this.editor;
        // The which argument is never read, so any button given this listener triggers the same
        // save.
        userProfileEditor.saveProfile();
    }
}
