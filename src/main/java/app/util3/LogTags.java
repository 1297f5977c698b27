/*
 * Builds log tags that start with "WM-" and are cut to 23 characters, and prints messages at or
 * above an instance's minimum level. get creates one shared DEBUG-level instance under the class
 * lock on first use.
 */
package app.util3;

import android.util.Log;

/**
 * WorkManager's logger: tags prefixed with "WM-" and cut to logcat's 23 characters, and one shared
 * instance that logs at the chosen level and above.
 */
public class LogTags {
    private static final String TAG_PREFIX = "WM-";
    private static final int MAX_TAG_LENGTH = 23;
    /**
     * 23 - 3 = 20 characters are left for the caller's part of the tag.
     */
    private static final int MAX_PREFIXED_TAG_LENGTH = MAX_TAG_LENGTH - TAG_PREFIX.length();
    private static LogTags sLogger;

    private final int mLoggingLevel;

    public LogTags(int loggingLevel) {
        this.mLoggingLevel = loggingLevel;
    }

    public static synchronized LogTags get() {
        if (sLogger == null) {
            sLogger = new LogTags(Log.DEBUG);
        }
        return sLogger;
    }

    public static String tagWithPrefix(String tag) {
        int length = tag.length();
        StringBuilder withPrefix = new StringBuilder(MAX_TAG_LENGTH);
        withPrefix.append(TAG_PREFIX);
        // A 25-character tag keeps its first 20 characters, so the result is exactly 23 long. A
        // tag of exactly 20 takes this branch too, with the same result.
        if (length >= MAX_PREFIXED_TAG_LENGTH) {
            withPrefix.append(tag.substring(0, MAX_PREFIXED_TAG_LENGTH));
        } else {
            withPrefix.append(tag);
        }
        return withPrefix.toString();
    }

    public static String tag(String tag) {
        return tagWithPrefix(tag);
    }

    public static String createTag(String tag) {
        return tagWithPrefix(tag);
    }

    public void debug(String tag, String message, Throwable... throwables) {
        print(Log.DEBUG, tag, message, throwables);
    }

    public void error(String tag, String message, Throwable... throwables) {
        print(Log.ERROR, tag, message, throwables);
    }

    private void print(int level, String tag, String message, Throwable... throwables) {
        // Android levels rise from DEBUG (3) to ERROR (6). An instance made with ERROR therefore
        // skips debug calls, while the shared DEBUG instance prints both.
        if (mLoggingLevel > level) {
            return;
        }
        // Only the first throwable's stack trace is appended; any further ones are not printed.
        if (throwables != null && throwables.length >= 1) {
            Log.println(level, tag, message + '\n' + Log.getStackTraceString(throwables[0]));
        } else {
            Log.println(level, tag, message);
        }
    }
}
