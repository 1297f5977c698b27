/*
 * Dialog button handler that opens the cropper library's crop screen for the stored image Uri,
 * with the profile editor as the activity that receives the result.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.net.Uri;

import co.selmelio.genesis.UserProfileEditor;

import com.theartofdev.edmodo.cropper.CropImage;

public final class CropPickListener implements DialogInterface.OnClickListener {
    public final UserProfileEditor editor;
    public final Uri uri;

    public CropPickListener(UserProfileEditor userProfileEditor, Uri uri) {
        this.editor = userProfileEditor;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserProfileEditor userProfileEditor = this.editor;
        Uri uri = this.uri;
        // This is set before start() so the value is in place when the crop returns; the square
        // crop in ResizeImageDialogListener sets 2 instead.
        userProfileEditor.fileRequestType = 100;
        CropImage.activity(uri).start(userProfileEditor);
    }
}
