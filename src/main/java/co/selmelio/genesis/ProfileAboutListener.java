package co.selmelio.genesis;

import app.richedit.RichEditorSheet;

/**
 * Applies the edited about text to the profile, closes the editor sheet and sets the owner's
 * editCount to 0.
 */
public class ProfileAboutListener implements RichEditorSheet.SaveListener {
    public final UserProfileEditor.EditClickListener editor;

    public ProfileAboutListener(UserProfileEditor.EditClickListener editor){
        this.editor = editor;
    }

    @Override
    public void onSave(RichEditorSheet richEditor, String content) {
        editor.owner.profileView.setAboutText(content);
        richEditor.dismiss();
        editor.owner.editCount = 0;
    }
}
