package co.selmelio.genesis;

import app.richedit.RichEditorSheet;

/**
 * Applies the edited about text to the profile, closes the editor sheet and sets the owner's
 * hasUnsavedChanges to false.
 */
public class ProfileAboutListener implements RichEditorSheet.SaveListener {
    public final UserProfileEditor.EditorItemHandler editor;

    public ProfileAboutListener(UserProfileEditor.EditorItemHandler editor){
        this.editor = editor;
    }

    @Override
    public void onSave(RichEditorSheet richEditor, String content) {
        editor.profileEditor.profileHeader.setAboutText(content);
        richEditor.dismiss();
        // The about sheet's image request (8) is over.
        editor.profileEditor.fileRequestType = 0;
    }
}
