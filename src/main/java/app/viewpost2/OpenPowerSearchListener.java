/*
 * View click handler that opens PowerSearch2 in items-only selection mode with request code 50, so
 * the user's pick returns to the post activity's onActivityResult.
 */
package app.viewpost2;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.PowerSearch2;
import co.selmelio.genesis.posts.itemMakePost;

public final class OpenPowerSearchListener implements View.OnClickListener {
    public final itemMakePost post;

    public OpenPowerSearchListener(itemMakePost post) {
        this.post = post;
    }

    @Override
    public final void onClick(View it) {
        itemMakePost activity = post;

        Intent intent = new Intent(activity, PowerSearch2.class);
        intent.putExtra("selectionMode", true);
        // This extra and the request code passed below are both 50.
        intent.putExtra("selectionModeRequestId", 50);
        intent.putExtra("title", "Make A Selection");
        intent.putExtra("itemsOnly", true);
        intent.putExtra("message", "Select a game, publisher, platform, etc to make a post about");

        activity.startActivityForResult(intent, 50);
    }
}
