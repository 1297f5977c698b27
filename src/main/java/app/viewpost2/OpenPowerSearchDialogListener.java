/*
 * Dialog button that starts PowerSearch2 in selection mode, limited to items, so the user can pick
 * what the post is about. The pick comes back to the post activity's onActivityResult.
 */
package app.viewpost2;

import android.content.DialogInterface;
import android.content.Intent;

import co.selmelio.genesis.PowerSearch2;
import co.selmelio.genesis.posts.itemMakePost;

public final class OpenPowerSearchDialogListener implements DialogInterface.OnClickListener {
    public final itemMakePost post;

    public OpenPowerSearchDialogListener(itemMakePost post) {
        this.post = post;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        itemMakePost activity = post;

        Intent intent = new Intent(activity, PowerSearch2.class);
        intent.putExtra("selectionMode", true);
        // This request id extra matches the request code 50 passed to startActivityForResult
        // below.
        intent.putExtra("selectionModeRequestId", 50);
        intent.putExtra("title", "Make A Selection");
        intent.putExtra("itemsOnly", true);
        intent.putExtra("message", "Select a game, publisher, platform, etc to make a post about");

        activity.startActivityForResult(intent, 50);
    }
}
