/*
 * Toggles the dialog's neutral button between clearing and restoring the text field. With no
 * pending text, it saves the field into the editor's pendingText, empties the field and relabels
 * the button Undo. Otherwise it puts the saved text back, clears pendingText and relabels the
 * button Clear.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import co.selmelio.genesis.UserProfileEditor;

public class TwitchUndoClickListener implements View.OnClickListener {
    public final UserProfileEditor editor;
    public final EditText textField;

    public final AlertDialog dialog;

    public TwitchUndoClickListener(UserProfileEditor editor, EditText text, AlertDialog dialog2) {
        this.editor = editor;
        textField = text;
        dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        // Clearing an already empty field saves "", which counts as nothing pending, so the button
        // keeps saying Undo and the next click clears again instead of restoring.
        if (editor.pendingText == null || editor.pendingText.isEmpty()) {
            editor.pendingText = textField.getText().toString();
            textField.setText("");
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText("Undo");
        } else {
            textField.setText(editor.pendingText);
            editor.pendingText = null;
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText("Clear");
        }
    }
}
