/*
 * One click handler class serves two unrelated buttons, chosen by kind. Kind 0 expects an
 * itemMakePost target and starts a gallery pick for a header image. Any other kind expects a
 * NavMenuController and opens UserHitHistory from that controller's activity. If the target's type
 * does not match its kind, the cast throws ClassCastException on click.
 */
package app.viewpost2;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import app.drawer.NavMenuController;
import co.selmelio.genesis.UserHitHistory;
import co.selmelio.genesis.posts.itemMakePost;

public final class MediaPickerClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MediaPickerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            // Opens the gallery to pick a header image
            case 0: {
                itemMakePost post = (itemMakePost) target;
                Intent pickPhoto = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // When no installed app handles the pick intent, the click does nothing.
                if (pickPhoto.resolveActivity(post.getPackageManager()) != null) {
                    post.startActivityForResult(pickPhoto, 53);
                }
                break;
            }
            // Opens the user's hit history
            default: {
                NavMenuController listener = (NavMenuController) target;
                listener.activity.startActivity(new Intent(listener.activity, UserHitHistory.class));
                break;
            }
        }
    }
}
