package reporting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's crash reporter: log lines, recorded exceptions and the custom keys that go with them,
 * all kept by Crashlytics for the next report.
 */
public final class ErrorReporter {
    private static ErrorReporter instance;

    /** Custom keys of the next report (Crashlytics setCustomKey). */
    public final CustomKeys core = new CustomKeys();
    public final CustomKeys backend = core;
    public final CustomKeys delegate = core;
    public final CustomKeys session = core;
    public final CustomKeys tags = core;

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void recordException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public void report(Throwable e) {
        recordException(e);
    }

    public void reportException(Throwable e) {
        recordException(e);
    }

    public void record(Throwable e) {
        recordException(e);
    }

    /** Sends the reports kept until the user agreed to send them. */
    public void sendUnsentReports() {
        FirebaseCrashlytics.getInstance().sendUnsentReports();
    }

    public static final class CustomKeys {
        public void setCustomKey(String key, String value) {
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        }

        public void setKey(String key, String value) {
            setCustomKey(key, value);
        }

        public void put(String key, String value) {
            setCustomKey(key, value);
        }
    }
}
