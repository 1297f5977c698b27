/*
 * Removes a clicked gallery image. The view leaves the layout, and the path at the same child
 * index leaves the post's imagePaths; the two stay aligned because ImageGalleryCallback appends
 * them in step. Any failure is logged and shown to the user as a short toast.
 */
package app.viewpost2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import logging.ErrorLogger;

public final class RemoveImageClickListener implements View.OnClickListener {
    public final ImageGalleryCallback owner;
    public final LinearLayout container;

    public RemoveImageClickListener(ImageGalleryCallback owner, LinearLayout container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onClick(View it) {
        ImageGalleryCallback owner = this.owner;
        LinearLayout container = this.container;
        try {
            // The index has to be read while the view still has its parent
            int index = ((LinearLayout) it.getParent()).indexOfChild(it);
            container.removeView(it);
            owner.post.imagePaths.remove(index);
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(owner.post, "There was an error importing images...", Toast.LENGTH_SHORT).show();
        }
    }
}
