/*
 * Forwards a click to the same onAction call the action listener uses, through the header editor's
 * item click listener cast to EditorItemHandler; with no listener set the click does nothing.
 */
package co.selmelio.genesis.profile;

import android.view.View;

import co.selmelio.genesis.UserProfileEditor;

public class ProfileCancelClickListener implements View.OnClickListener {
    public final ProfileHeaderEditor editor;

    public ProfileCancelClickListener(ProfileHeaderEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View n) {
        ProfileHeaderEditor.EditorItemClickListener listener = this.editor.editorItemClickListener;
        if (listener != null) {
            ((UserProfileEditor.EditorItemHandler) listener).onAction();
        }
    }
}
