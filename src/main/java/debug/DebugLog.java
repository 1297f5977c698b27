package debug;

import android.util.Log;

/**
 * Debug logging of a message prefix followed by a value.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(StringBuilder message, Object value, String tag) {
        Log.d(tag, message.append(value).toString());
    }

    public static void logAppended(StringBuilder message, Object value, String tag) {
        log(message, value, tag);
    }
}
