package app.callbacks;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import co.selmelio.genesis.UserProfileEditor;

public class TwitchUndoClickListener implements View.OnClickListener {
    public final UserProfileEditor editor;
    public final EditText textField;

    public final androidx.appcompat.app.b_2 dialog;

    public TwitchUndoClickListener(UserProfileEditor editor, EditText text, androidx.appcompat.app.b_2 dialog2) {
        this.editor = editor;
        textField = text;
        dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        // One button toggles. The first press stashes and clears the text, and the next press
        // restores it. An empty field stashes "", which still counts as nothing pending.
        if (editor.pendingText == null || editor.pendingText.isEmpty()) {
            editor.pendingText = textField.getText().toString();
            textField.setText("");
            dialog.d(DialogInterface.BUTTON_NEUTRAL).setText("Undo");
        } else {
            textField.setText(editor.pendingText);
            editor.pendingText = null;
            dialog.d(DialogInterface.BUTTON_NEUTRAL).setText("Clear");
        }
    }
}
