/*
 * Both static instances behave the same, each logging the Volley error's string form at info level
 * under the tag ERROR.
 */
package app.callbacks;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Logs request errors
public final class InstallSourceProvider implements Response.ErrorListener {
    public static final InstallSourceProvider installerSource = new InstallSourceProvider();
    public static final InstallSourceProvider errorLogger = new InstallSourceProvider();

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("ERROR", error.toString());
    }

}
