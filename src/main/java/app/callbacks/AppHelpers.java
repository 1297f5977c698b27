/*
 * Shared helpers: a singleton provider that reads the minimum SDK level from a Context, a mapper
 * from an int code to a backoff policy name, and a helper that prints one exception while
 * reporting another.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import app.versioninfo.VersionComponent;

import reporting.ErrorReporter;

public final class AppHelpers implements VersionComponent.StringProvider {
    public static final AppHelpers INSTANCE = new AppHelpers();
    @Override public String getMinSdkVersion(Object object) {
        ApplicationInfo applicationInfo = ((Context) object).getApplicationInfo();
        // The minSdkVersion field exists only from API 24, so older devices and a null info both
        // return an empty string.
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    /**
     * 1 gives EXPONENTIAL, 2 gives LINEAR, and any other value gives the literal text "null".
     */
    public static String backoffPolicyName(int n) {
        return n != 1
                ? (n != 2
                ? "null"
                : "LINEAR")
                : "EXPONENTIAL";
    }

    public static void logAndReport(Exception e, Exception reported) {
        e.printStackTrace();
        ErrorReporter.getInstance().report(reported);
    }
}
