package co.selmelio.genesis;

import app.richedit.RichEditorSheet;

/**
 * Applies the edited ethics text to the profile view and closes the editor sheet.
 */
public class ProfileEthicsListener implements RichEditorSheet.SaveListener {
    public final UserProfileEditor.EditClickListener editor;

    public ProfileEthicsListener(UserProfileEditor.EditClickListener editor){
        this.editor = editor;
    }

    @Override
    public void onSave(RichEditorSheet richEditor, String content) {
        editor.owner.profileView.setEthicsText(content);
        richEditor.dismiss();
    }
}
