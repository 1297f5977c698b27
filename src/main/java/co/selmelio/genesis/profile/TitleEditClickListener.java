package co.selmelio.genesis.profile;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.callbacks.DismissClickListener2;
import app.callbacks.NoOpClickListener;
import app.callbacks.RenameClickListener;
import app.callbacks.TitleClearClickListener;
import app.dialog.AlertDialogBuilder;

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
            // One line of input, prefilled with the current title.
            text.setSingleLine();
            text.setText(profileEditor.headerEditor.getTitle());

            AlertController.AlertParams params = builder.params;
            params.mTitle = "Edit Your Title";
            params.mView = text;
            // Zero so the dialog shows mView instead of inflating a layout resource.
            params.mViewLayoutResId = 0;
            params.mPositiveButtonText = "Ok";
            // The listener gets the EditText so the entered text is available when Ok is pressed.
            params.mPositiveButtonListener = new RenameClickListener(profileEditor, text);
            params.mNegativeButtonText = "Cancel";
            params.mNegativeButtonListener = NoOpClickListener.INSTANCE;
            params.mNeutralButtonText = "Clear";
            // AlertDialog dismisses after any button listener set here runs; replacing the
            // button's own click listener after show() keeps the dialog open on Clear.
            params.mNeutralButtonListener = DismissClickListener2.INSTANCE;

            AlertDialog dialog = builder.create();
            // show() must come first: getButton(-3), the neutral button, is only available once
            // the dialog is shown.
            dialog.show();
            // The neutral (Clear) button gets its own handler once the dialog is shown
            dialog.getButton(-3).setOnClickListener(new TitleClearClickListener(profileEditor, text, dialog));
        }
    }
}
