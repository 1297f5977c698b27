/*
 * Click handler whose behaviour is picked by action: 0 treats the target as an ItemBrowserAdapter
 * and shows a backlog snackbar, and any other value treats it as an itemMakePost screen and opens
 * the video embed dialog.
 */
package app.browse;

import android.view.View;

import app.richedit.VideoEmbedDialog;
import app.viewpost2.LinkPreviewListener;
import co.selmelio.genesis.posts.itemMakePost;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

public final class ItemClickAction implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ItemClickAction(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ItemBrowserAdapter owner = (ItemBrowserAdapter) this.target;
                Objects.requireNonNull(owner);
                // -1 is Snackbar.LENGTH_SHORT; the Edit action reuses ItemNavigationClick action
                // 0, which opens backlog management for the same adapter.
                Snackbar snackbar = Snackbar.make(view, "This is on your backlog", -1);
                snackbar.setAction("Edit", new ItemNavigationClick(owner, 0));
                snackbar.show();
                return;
            default:
                break;
        }
        itemMakePost owner2 = (itemMakePost) this.target;
        final int s = itemMakePost.DEFAULT_CODE;
        Objects.requireNonNull(owner2);
        VideoEmbedDialog listener = new VideoEmbedDialog();
        // The dialog reports back through a LinkPreviewListener bound to the post screen, and
        // "addVideo" is its tag in the fragment manager.
        listener.listener = new LinkPreviewListener(owner2);
        listener.show(owner2.getSupportFragmentManager(), "addVideo");
    }
}
