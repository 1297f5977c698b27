/*
 * Opens a rich-text editor sheet for the profile's "About" text, pre-filled from the profile
 * header and wired to a ProfileAboutListener for the result. A click does nothing unless the
 * header editor has an item click listener, which is cast to UserProfileEditor.EditorItemHandler
 * to reach the hosting profile editor.
 */
package co.selmelio.genesis.profile;

import android.view.View;

import app.richedit.RichEditorSheet;

import co.selmelio.genesis.ProfileAboutListener;
import co.selmelio.genesis.UserProfileEditor;

public class AboutClickListener implements View.OnClickListener {
    public final ProfileHeaderEditor editor;

    public AboutClickListener(ProfileHeaderEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View n) {
        // The listener is read at click time, so one attached after this object was built is still
        // used.
        ProfileHeaderEditor.EditorItemClickListener listener = this.editor.editorItemClickListener;
        if (listener != null) {
            UserProfileEditor.EditorItemHandler handler = (UserProfileEditor.EditorItemHandler) listener;
            // The sheet is stored on the editor and fileRequestType set to 8 before it is shown
            // under the "about" tag.
            handler.profileEditor.backgroundEditor = new RichEditorSheet("About You", handler.profileEditor.profileHeader.getAboutText(), new ProfileAboutListener(handler));
            UserProfileEditor profileEditor = handler.profileEditor;
            profileEditor.fileRequestType = 8;
            profileEditor.backgroundEditor.show(profileEditor.getSupportFragmentManager(), "about");
        }
    }
}
