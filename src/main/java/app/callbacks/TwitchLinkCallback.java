/*
 * Reports the outcome of linking a Twitch account. Each result shows a long toast and logs a
 * 'UserProfileEditor' analytics event carrying the user id and an action of twitchLinkSuccess or
 * twitchLinkFail. The callback reaches the editor through the search context that created it.
 */
package app.callbacks;

import android.os.Bundle;
import android.widget.Toast;

import app.social.ProfileController;

public class TwitchLinkCallback implements ProfileController.LinkListener {
    public final TwitchSearchListener.ChannelSearchContext outer;

    public TwitchLinkCallback(TwitchSearchListener.ChannelSearchContext searchContext) {
        outer = searchContext;
    }

    @Override
    public void onLinked() {
        Toast.makeText(outer.owner.editor.getApplicationContext(), "Your Twitch account was linked!", Toast.LENGTH_LONG).show();
        // A new bundle is built for each event, so no values carry over between calls.
        Bundle eventData = new Bundle();

        eventData.putString("userId", outer.owner.editor.userId);
        eventData.putString("action", "twitchLinkSuccess");
        outer.owner.editor.analytics.logEvent("UserProfileEditor", eventData);
    }

    @Override
    public void onLinkFailed() {
        Toast.makeText(outer.owner.editor.getApplicationContext(), "Sorry, we couldn't link that account.", Toast.LENGTH_LONG).show();
        Bundle eventData = new Bundle();

        eventData.putString("userId", outer.owner.editor.userId);
        eventData.putString("action", "twitchLinkFail");
        outer.owner.editor.analytics.logEvent("UserProfileEditor", eventData);
    }
}
