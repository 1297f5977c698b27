/*
 * Opens the userProfileView activity for the signed-in user when the avatar is clicked, using the
 * context of the runnable's display.
 */
package co.selmelio.genesis.user;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.userProfileView;

public class OpenProfileClickListener implements View.OnClickListener {
    public final UpdateLevelRunnable runnable;

    public OpenProfileClickListener(UpdateLevelRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        Intent start = new Intent(
                runnable.callback.display.getContext(),
                userProfileView.class
        );

        // The username comes from the display's API client, not from the callback's userId; this
        // listener is attached only when that userId matches the client's user id.
        start.putExtra("user", this.runnable.callback.display.levelApi.getUsername());
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.runnable.callback.display.getContext().startActivity(start);
    }
}
