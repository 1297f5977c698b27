package app.work;

import android.content.Context;
import android.os.PowerManager;

import java.util.WeakHashMap;

import app.util3.LogTags;

/**
 * Creates wake locks from the power service and records each one with its full tag in a weak map.
 * An entry disappears once its lock is no longer referenced elsewhere.
 */
public class WakeLocks {
    public static final String TAG =LogTags.tag("WakeLocks");
    public static final WeakHashMap<android.os.PowerManager.WakeLock, String> wakeLocks = new WeakHashMap<>();

    public static PowerManager.WakeLock newWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService("power");
        // The prefix marks these locks in the tag, so a tag of "sync" becomes "WorkManager: sync".
        String fullTag = "WorkManager: " + tag;
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(1, fullTag);
        // WeakHashMap is not thread-safe, so insertions are synchronized on the map itself.
        synchronized (wakeLocks) {
            wakeLocks.put(wakeLock, fullTag);
        }
        return wakeLock;
    }
}
