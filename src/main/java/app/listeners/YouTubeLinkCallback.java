/*
 * Receives the server's verdict on a YouTube link request and tells the user with a long toast.
 * Success is also passed on to a listener held further out in the object chain.
 */
package app.listeners;

import android.app.Activity;
import android.widget.Toast;

import app.social.ProfileController;

// Reports the outcome of linking a YouTube channel to the account.
public class YouTubeLinkCallback implements ProfileController.LinkListener {
    public final YouTubeLinker.ChannelSearch.ChannelResults owner;
    public final Activity activity;


    public YouTubeLinkCallback(YouTubeLinker.ChannelSearch.ChannelResults owner, Activity activity){
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onLinked() {
        Toast.makeText(activity.getApplicationContext(), "Your YouTube account was linked!", Toast.LENGTH_LONG).show();

        // Walks two outer references from the channel results to reach the linker's listener. That
        // listener may be null, so it is checked before use.
        YouTubeLinker.LinkedListener listener = this.owner.outer.outer.listener;

        if (listener != null) {
            listener.onLinked();
        }
    }

    @Override
    public void onLinkFailed() {
        // Failure only shows the toast; the outer listener is not told.
        Toast.makeText(activity.getApplicationContext(), "Sorry, we couldn't link that account.", Toast.LENGTH_LONG).show();
    }
}
