/*
 * Takes the result of a task that yields the device's Firebase Cloud Messaging registration token
 * and posts that token, with the stored user id, to the server's Android token registration
 * endpoint. A failed task is only logged. A successful one builds an ApiClient on the activity
 * held by the startup task, attaches a listener that logs the server's answer, and sends the
 * request.
 */
package co.selmelio.genesis;

import android.content.Context;
import android.util.Log;

import app.api.ApiClient;
import app.callbacks.JsonLogger;
import debug.DebugLog;
import reporting.ErrorReporter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class FcmTokenRegistrar implements OnCompleteListener<String> {
    public final MainActivity.StartupTask activityRef;

    public FcmTokenRegistrar(MainActivity.StartupTask activityRef){
        this.activityRef = activityRef;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("FCMService", "Fetching FCM registration token failed", task.getException());
            // A failed task yields no token, so nothing is posted.
            return;
        }
        final String token = task.getResult();
        final ApiClient notificationRegister = new ApiClient(this.activityRef.activityRef.get());
        // Both outcomes are only logged under the "FCMSERVICE" tag, and a failed update is not
        // retried here.
        notificationRegister.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                DebugLog.logAppended(new StringBuilder("Updated token: "), token, "FCMSERVICE");
            }

            @Override
            public void onFailure(JSONObject data) {
                JsonLogger.logResponse(data, new StringBuilder("Failure to update token! "), "FCMSERVICE");
            }
        };
        try {
            JSONObject json = new JSONObject();
            Context context = this.activityRef.activityRef.get();
            json.put("userId", notificationRegister.getUserId());
            json.put("token", token);
            notificationRegister.postWithUser(this.activityRef.activityRef.get(), "notifications/registerAndroidToken.php", json);
        } catch (Exception e){
            ErrorReporter.getInstance().recordException(e);
        }
    }
}
