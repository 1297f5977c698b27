/*
 * Dialog button handler that opens the cropper library on the stored image Uri with a locked
 * square frame and sends the result to the profile editor.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.net.Uri;

import co.selmelio.genesis.UserProfileEditor;

import com.theartofdev.edmodo.cropper.CropImage;

public final class ResizeImageDialogListener implements DialogInterface.OnClickListener {
    public final UserProfileEditor editor;
    public final Uri uri;

    public ResizeImageDialogListener(UserProfileEditor userProfileEditor, Uri uri) {
        this.editor = userProfileEditor;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserProfileEditor userProfileEditor = this.editor;
        Uri uri = this.uri;
        userProfileEditor.fileRequestType = 2;
        CropImage.ActivityBuilder builder = CropImage.activity(uri);
        builder.setFixAspectRatio(true);
        // A 64:64 ratio is simply 1:1, and setFixAspectRatio(true) stops the user from changing
        // it, so every crop started here is square.
        builder.setAspectRatio(64, 64);
        builder.start(userProfileEditor);
    }
}
