// Stand-in for Crashlytics' internal Logger (firebase-crashlytics), which can't run here without a FirebaseApp.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

/** Crashlytics' debug logger: writes to the log under the FirebaseCrashlytics tag. */
public class Logger {
    private static final Logger DEFAULT = new Logger();

    public static Logger getLogger() {
        return DEFAULT;
    }

    public void d(String text) {
        Log.d("FirebaseCrashlytics", text);
    }

    public void w(String text) {
        Log.w("FirebaseCrashlytics", text);
    }
}
