package co.selmelio.genesis.profile;

import android.view.View;

import app.richedit.RichEditorSheet;

import co.selmelio.genesis.ProfileEthicsListener;
import co.selmelio.genesis.UserProfileEditor;

public class EthicsClickListener implements View.OnClickListener {
    public final ProfileHeaderEditor editor;

    public EthicsClickListener(ProfileHeaderEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View n) {
        ProfileHeaderEditor.EditorItemClickListener listener = this.editor.editorItemClickListener;
        if (listener != null) {
            UserProfileEditor.EditorItemHandler handler = (UserProfileEditor.EditorItemHandler) listener;
            // Unlike the About sheet, this one is not stored on the editor and leaves
            // fileRequestType unchanged; it is shown under the "ethics" tag.
            new RichEditorSheet("Ethics", handler.profileEditor.profileHeader.getEthicsText(), new ProfileEthicsListener(handler))
                    .show(handler.profileEditor.getSupportFragmentManager(), "ethics");
        }
    }
}
