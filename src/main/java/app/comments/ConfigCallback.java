/*
 * Logs the server time reported by CommentsManager and saves it as the int "lastReplyCheck" in the
 * SharedPreferences held in owner, replacing any earlier value; apply writes it to disk
 * asynchronously.
 */
package app.comments;

import android.content.SharedPreferences;
import android.util.Log;

import comments.CommentsManager;

/**
 * owner is the SharedPreferences that keep the last reply check.
 */
public final class ConfigCallback implements CommentsManager.ServerTimeListener {
    public final Object owner;

    public ConfigCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public void onServerTime(int serverTime) {
        final SharedPreferences mainPrefs = ((SharedPreferences) this.owner);

        final String message = "Got server time: " + serverTime;
        Log.i("COMMENTS", message);
        mainPrefs.edit().putInt("lastReplyCheck", serverTime).apply();
    }
}
