/*
 * Click listener whose action is chosen by kind. 0 opens a profile's YouTube channel through a
 * view intent; any other value hides the AlraVan bottom sheet and refreshes its posts.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.selmelio.genesis.UserProfileEditor;
import co.selmelio.genesis.ux.posts.AlraVan;

import java.util.Objects;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * target must match kind, a HeaderListener for 0 and an AlraVan otherwise, or the cast in
     * onClick throws.
     */
    public MultiClickListener(Object object, int n) {
        kind = n;
        target = object;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            case 0: {
                //open the profile's YouTube channel
                UserProfileEditor.HeaderListener listener = (UserProfileEditor.HeaderListener) target;
                // A null target passes the cast but fails here with NullPointerException, before
                // the URL is built.
                Objects.requireNonNull(listener);
                String url = "https://www.youtube.com/channel/" + listener.owner.youtubeLink;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                listener.owner.startActivity(intent);
                return;
            }
            default: {
                AlraVan browser = (AlraVan) target;
                browser.bottomSheetModal.setVisibility(View.GONE);
                browser.refreshPosts();
                return;
            }
        }
    }
}
