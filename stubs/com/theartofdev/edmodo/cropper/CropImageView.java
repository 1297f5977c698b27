// Stand-in for ArthurHub's android-image-cropper CropImageView: the library is not served here.
// The view shows an image; CropResult is what a crop gives back.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The file holding the cropped image; null when the crop failed. */
        public Uri getUri() {
            return uri;
        }

        /** Why the crop failed; null when it succeeded. */
        public Exception getError() {
            return error;
        }
    }
}
