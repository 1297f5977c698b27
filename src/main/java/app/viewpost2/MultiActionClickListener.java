/*
 * Shared click handler chosen by kind: 0 clears the header image from an itemMakePost, and any
 * other kind forwards the click to an ExpandableFab target. The target must match its kind, or the
 * cast fails when the view is clicked.
 */
package app.viewpost2;

import android.view.View;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;

import com.nambimobile.widgets.efab.ExpandableFab;

import org.json.JSONObject;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            // Removes the header image from the post being made
            case 0: {
                itemMakePost post = (itemMakePost) target;
                post.findViewById(R.id.itemMakePostHeaderImageContainer).setVisibility(View.GONE);
                // If postJson has no files object, this throws; the error is only printed, and the
                // local header state below is still cleared.
                try {
                    JSONObject files = post.postJson.getJSONObject("files");
                    files.remove("image");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                post.hasChanges = true;
                // With the name null, the next upload in PostImageCallback falls back to the name
                // file.png.
                post.headerImageName = null;
                post.headerBitmap = null;
                break;
            }
            // Forwards the click to the expandable fab
            default: {
                ExpandableFab fab = (ExpandableFab) target;
                fab.callOnClick();
                break;
            }
        }
    }
}
