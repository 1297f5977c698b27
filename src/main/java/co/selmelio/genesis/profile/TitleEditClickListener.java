/*
 * Opens a dialog with a single-line text box that is pre-filled with the profile's current title.
 * Ok hands the box to a RenameClickListener, and Cancel does nothing. Clear is handled by a
 * TwitchUndoClickListener that is attached after the dialog appears. Nothing opens when the header
 * editor has no item click listener.
 */
package co.selmelio.genesis.profile;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.DismissClickListener2;
import app.callbacks.NoOpClickListener;
import app.callbacks.RenameClickListener;
import app.callbacks.TwitchUndoClickListener;
import dialogs.AlertDialogBuilder;

import co.selmelio.genesis.UserProfileEditor;

public class TitleEditClickListener implements View.OnClickListener {
    public final ProfileHeaderEditor editor;

    public TitleEditClickListener(ProfileHeaderEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View n) {
        ProfileHeaderEditor.EditorItemClickListener listener = this.editor.editorItemClickListener;
        if (listener != null) {
            UserProfileEditor profileEditor = ((UserProfileEditor.EditorItemHandler) listener).profileEditor;
            AlertDialogBuilder builder = new AlertDialogBuilder(profileEditor);
            EditText text = new EditText(profileEditor);
            text.setSingleLine();
            text.setText(profileEditor.profileHeader.getTitle());

            builder.setTitle("Edit Your Title");
            // The dialog shows the EditText instead of inflating a layout resource.
            builder.setView(text);
            builder.setPositiveButton("Ok", new RenameClickListener(profileEditor, text));
            builder.setNegativeButton("Cancel", NoOpClickListener.INSTANCE);
            // Once the dialog is shown, this listener is replaced by the one set directly on the
            // button below, so Clear presses go to that handler instead.
            builder.setNeutralButton("Clear", DismissClickListener2.INSTANCE);

            AlertDialog dialog = builder.create();
            // show() has to come first, because the dialog creates its buttons when it is shown
            // and getButton returns null before that.
            dialog.show();
            // The neutral (Clear) button gets its own handler once the dialog is shown
            dialog.getButton(-3).setOnClickListener(new TwitchUndoClickListener(profileEditor, text, dialog));
        }
    }
}
