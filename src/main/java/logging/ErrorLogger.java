/*
 * Each public method ends up in log, which writes the exception to Logcat at error level under a
 * single tag and then records it with Crashlytics as a non-fatal report. The other three methods
 * are aliases of log.
 */
package logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Logs a caught exception and records it with crash reporting.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void report(Throwable e) {
        log(e);
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void logError(Throwable e) {
        log(e);
    }
}
