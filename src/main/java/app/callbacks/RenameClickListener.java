/*
 * Dialog button handler that copies the dialog's name field into the profile header's title as
 * typed, with no trimming or empty check. It does not read which button fired.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import co.selmelio.genesis.UserProfileEditor;

public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final UserProfileEditor editor;
    public final EditText nameField;

    public RenameClickListener(UserProfileEditor userProfileEditor, EditText editText) {
        this.editor = userProfileEditor;
        this.nameField = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        UserProfileEditor userProfileEditor = this.editor;
        EditText editText = this.nameField;
        userProfileEditor.profileHeader.setTitle(editText.getText().toString());
    }
}
