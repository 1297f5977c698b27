package app.callbacks;

import android.util.Log;

/**
 * Debug logging of a message prefix followed by a JSON value (a request's params or a reply).
 */
public final class JsonLogger {
    private JsonLogger() {
    }

    public static void log(Object json, StringBuilder message, String tag) {
        Log.d(tag, message.append(json).toString());
    }

    public static void logAppended(Object json, StringBuilder message, String tag) {
        log(json, message, tag);
    }

    public static void logResponse(Object json, StringBuilder message, String tag) {
        log(json, message, tag);
    }
}
