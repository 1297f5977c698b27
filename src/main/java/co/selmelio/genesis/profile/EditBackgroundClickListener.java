/*
 * Starts the image cropper for a new profile background from the profile editor and logs an
 * "editBackground" analytics event with the user id; a click does nothing when the header editor
 * has no item click listener.
 */
package co.selmelio.genesis.profile;

import android.os.Bundle;
import android.view.View;

import co.selmelio.genesis.UserProfileEditor;

import com.theartofdev.edmodo.cropper.CropImage;

public class EditBackgroundClickListener implements View.OnClickListener {
    public final ProfileHeaderEditor editor;

    public EditBackgroundClickListener(ProfileHeaderEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View n) {
        ProfileHeaderEditor.EditorItemClickListener listener = this.editor.editorItemClickListener;
        if (listener != null) {
            UserProfileEditor.EditorItemHandler handler = (UserProfileEditor.EditorItemHandler) listener;
            // The request type is recorded before the cropper is launched, so it is already set
            // before any result can come back.
            handler.profileEditor.fileRequestType = 100;
            CropImage.activity().start(handler.profileEditor);
            Bundle bundle = new Bundle();
            bundle.putString("userId", handler.profileEditor.userId);
            bundle.putString("action", "editBackground");
            handler.profileEditor.analytics.logEvent("UserProfileEditor", bundle);
        }
    }
}
