/*
 * Shows system notifications for incoming Firebase Cloud Messaging messages and registers
 * refreshed device tokens with the app's server. onMessageReceived first checks the data payload:
 * a message whose "type" is "androidPost" becomes a notification that opens viewPost with the post
 * id. Only when that path did not run does a plain notification payload become a notification that
 * opens userNotificationsView. On Android 8 and later, both paths register the shared
 * "SELMELIO_FCM" channel before posting. onNewToken sends each new token, with the logged-in
 * user's id, to the server.
 */
package co.selmelio.genesis.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import app.api.ApiClient;

import reporting.ErrorReporter;

import androidx.core.app.NotificationCompat;

import co.selmelio.genesis.R;
import co.selmelio.genesis.userNotificationsView;
import co.selmelio.genesis.viewPost;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

import callbacks.ServiceCallback;

public class FCMService extends FirebaseMessagingService {

    public String TAG = "FCMService";

    /**
     * The system creates the service itself, so this constructor does nothing but log.
     */
    public FCMService() {

        Log.i(TAG, "Starting FCMService");
    }

    /**
     * Builds at most one notification per message. The data branch runs first and records through
     * hasData whether it fired, and that decides whether the notification branch runs.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.i(TAG, "Got a message!");
        // This becomes true only for an "androidPost" data message. A message that carries both
        // payloads therefore yields one notification, not two.
        boolean hasData = false;

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            if (data.containsKey("type")) {

                // matches() must match the whole string, and the pattern has no regex
                // metacharacters, so this acts as an exact equality test: "androidPost" passes and
                // "androidPostX" does not.
                if (data.get("type").matches("androidPost")) {
                    hasData = true;

                    Intent intent = new Intent(this, viewPost.class);
                    // NEW_TASK is required to start an activity from a service context. CLEAR_TASK
                    // empties any existing task, so viewPost becomes its root.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("postId", data.get("postId"));
                    // The time-based request code gives each post notification its own
                    // PendingIntent. Intents that differ only in extras are treated as equal, so
                    // with a shared code FLAG_UPDATE_CURRENT would overwrite the postId of
                    // earlier, still-visible notifications.
                    PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                    // Both branches build the same notification. The Android 8+ branch also
                    // registers the channel, because from API 26 a notification posted to an
                    // unregistered channel is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "SELMELIO_FCM");

                        nb.setAutoCancel(true);
                        nb.setSmallIcon(R.drawable.ic_logo_loading_pad);
                        nb.setDefaults(Notification.DEFAULT_ALL);
                        nb.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_logo_loading_pad));
                        // This later call replaces the small icon set above, so ic_selmelio is the
                        // one shown.
                        nb.setSmallIcon(R.drawable.ic_selmelio);
                        nb.setContentIntent(pIntent);
                        nb.setContentTitle(data.get("title"));
                        nb.setContentText(data.get("body"));
                        // On Android 8+ this priority is ignored and the channel's importance
                        // applies instead.
                        nb.setPriority(Notification.PRIORITY_DEFAULT);
                        // The pattern waits 500 ms, then vibrates for 1000 ms.
                        nb.setVibrate(new long[]{500, 1000});
                        // The LED is on for 500 ms and off for 1000 ms in the inverted-light
                        // colour.
                        nb.setLights(getResources().getColor(R.color.colorInveteredLight, getTheme()), 500, 1000);
                        nb.setPriority(Notification.PRIORITY_DEFAULT);

                        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NotificationManager.class);
                        int importance = NotificationManager.IMPORTANCE_HIGH;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The channel's user-visible name is the app's label; no description
                            // is taken from the message.
                            CharSequence name = getApplicationInfo().loadLabel(getPackageManager());
                            String description = null;
                            // The id must equal the one given to the builder and to nb.setChannelId.
                            // Re-creating an existing channel only updates its name and
                            // description. The importance set here applies only when the channel
                            // is first created.
                            NotificationChannel mChannel = new NotificationChannel("SELMELIO_FCM", name, importance);
                            nb.setChannelId("SELMELIO_FCM");
                            mChannel.setDescription(description);
                            mChannel.enableLights(true);
                            mChannel.enableVibration(true);
                            mChannel.setLightColor(getResources().getColor(R.color.colorInveteredLight, getTheme()));
                            mNotificationManager.createNotificationChannel(mChannel);
                        }
                        // The id comes from the clock so that a new notification does not replace
                        // an earlier one, since posting again with the same id updates the
                        // existing notification. The cast keeps only the low 32 bits of the
                        // millisecond count.
                        mNotificationManager.notify((int) System.currentTimeMillis(), nb.build());


                    } else {

                        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "SELMELIO_FCM");

                        nb.setAutoCancel(true);
                        nb.setSmallIcon(R.drawable.ic_logo_loading_pad);
                        nb.setDefaults(Notification.DEFAULT_ALL);
                        nb.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_logo_loading_pad));

                        nb.setSmallIcon(R.drawable.ic_selmelio);
                        nb.setContentIntent(pIntent);
                        nb.setContentTitle(data.get("title"));
                        nb.setContentText(data.get("body"));
                        nb.setPriority(Notification.PRIORITY_DEFAULT);
                        nb.setVibrate(new long[]{500, 1000});
                        nb.setLights(getResources().getColor(R.color.colorInveteredLight, getTheme()), 500, 1000);
                        nb.setPriority(Notification.PRIORITY_DEFAULT);


                        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NotificationManager.class);
                        mNotificationManager.notify((int) System.currentTimeMillis(), nb.build());

                    }
                }
            }
        }

        // A notification payload reaches this method while the app is in the foreground. In the
        // background, FCM shows it in the system tray itself.
        if (remoteMessage.getNotification() != null) {

            if (!hasData) {

                Intent intent = new Intent(this, userNotificationsView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with no extras means every notification of this kind shares one
                // PendingIntent. The intent carries no per-message data, so nothing is lost.
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                Log.i("FCMService", "GOT A NOTIFICATION!");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "SELMELIO_FCM");

                    nb.setAutoCancel(true);
                    nb.setSmallIcon(R.drawable.ic_logo_loading_pad);
                    nb.setDefaults(Notification.DEFAULT_ALL);
                    nb.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_logo_loading_pad));
                    nb.setContentIntent(pIntent);
                    nb.setContentTitle(remoteMessage.getNotification().getTitle());
                    nb.setContentText(remoteMessage.getNotification().getBody());
                    nb.setPriority(Notification.PRIORITY_DEFAULT);
                    nb.setVibrate(new long[]{500, 1000});
                    nb.setLights(getResources().getColor(R.color.colorInveteredLight, getTheme()), 500, 1000);

                    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NotificationManager.class);
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Because re-creating a channel updates its name and description, each
                        // such message renames the shared SELMELIO_FCM channel in system settings
                        // to its own title and body.
                        CharSequence name = remoteMessage.getNotification().getTitle();
                        String description = remoteMessage.getNotification().getBody();
                        NotificationChannel mChannel = new NotificationChannel("SELMELIO_FCM", name, importance);
                        nb.setChannelId("SELMELIO_FCM");
                        mChannel.setDescription(description);
                        mChannel.enableLights(true);
                        mChannel.enableVibration(true);
                        mChannel.setLightColor(getResources().getColor(R.color.colorInveteredLight, getTheme()));
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                    mNotificationManager.notify((int) System.currentTimeMillis(), nb.build());


                } else {

                    NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "SELMELIO_FCM");

                    nb.setAutoCancel(true);
                    nb.setSmallIcon(R.drawable.ic_logo_loading_pad);
                    nb.setDefaults(Notification.DEFAULT_ALL);
                    nb.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_logo_loading_pad));
                    nb.setContentIntent(pIntent);
                    nb.setContentTitle(remoteMessage.getNotification().getTitle());
                    nb.setContentText(remoteMessage.getNotification().getBody());
                    nb.setPriority(Notification.PRIORITY_DEFAULT);
                    nb.setVibrate(new long[]{500, 1000});
                    nb.setLights(getResources().getColor(R.color.colorInveteredLight, getTheme()), 500, 1000);


                    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NotificationManager.class);
                    mNotificationManager.notify((int) System.currentTimeMillis(), nb.build());

                }
            }
        }

    }

    /**
     * Called when FCM issues a new registration token. The token is sent only while a user is
     * logged in. Otherwise nothing is stored or sent here.
     */
    @Override
    public void onNewToken(String s) {

        Log.d(TAG, "Refreshed token");

        ApiClient apiClient = new ApiClient(getApplicationContext());
        // The server's reply to the registration request goes to this callback.
        apiClient.responseListener = new ServiceCallback(this);

        try {

            getApplicationContext();
            if (apiClient.isLoggedIn()) {

                JSONObject req = new JSONObject();

                // The request body is {"userId": <current user>, "token": <new token>}.
                req.put("userId", apiClient.getUserId());
                req.put("token", s);

                apiClient.postWithUser(getApplicationContext(), "notifications/registerAndroidToken.php", req);

            }

        } catch (Exception e) {

            // This catches JSONException from put and any failure raised by postWithUser. The
            // failure is reported and not retried here.
            ErrorReporter.getInstance().report(e);

        }
    }
}
