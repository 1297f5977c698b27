package app.callbacks;

import android.content.Context;
import android.util.Log;

import app.components.ComponentInfo;
import app.network.RequestCallbacks;

import com.android.volley.VolleyError;

// Provides the package the app was installed from and logs request errors
public final class InstallSourceProvider implements ComponentInfo.StringProvider, RequestCallbacks.OnError {
    /**
     * The two instances behave the same, and each role uses its own reference.
     */
    public static final InstallSourceProvider installerSource = new InstallSourceProvider();
    public static final InstallSourceProvider errorLogger = new InstallSourceProvider();

    @Override
    public String provide(Object target) {
        Context context = (Context) target;

        // Null when no installer is recorded, for example after an adb install. An empty string is
        // returned in that case.
        String installerName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        return installerName != null ? com.google.firebase.FirebaseCommonRegistrar.safeValue(installerName) : "";
    }

    @Override
    public void onError(VolleyError error) {
        Log.i("ERROR", error.toString());
    }

}
