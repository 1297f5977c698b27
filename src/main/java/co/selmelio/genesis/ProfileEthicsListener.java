/*
 * Saves the edited ethics text from a rich-text editor sheet into the profile header of the
 * editor's profile, then closes the sheet.
 */
package co.selmelio.genesis;

import app.richedit.RichEditorSheet;

public class ProfileEthicsListener implements RichEditorSheet.SaveListener {
    public final UserProfileEditor.EditorItemHandler editor;

    public ProfileEthicsListener(UserProfileEditor.EditorItemHandler editor){
        this.editor = editor;
    }

    @Override
    public void onSave(RichEditorSheet richEditor, String content) {
        editor.profileEditor.profileHeader.setEthicsText(content);
        richEditor.dismiss();
    }
}
