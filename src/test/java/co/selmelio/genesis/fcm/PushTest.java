/*
 * Robolectric tests hand intents straight to FCMService, the way FirebaseMessagingService receives
 * them, and inspect what reached NotificationManager. deliver clears earlier notifications, runs
 * the service on one message and returns the last notification posted, or null if none was. opened
 * asserts that the notification's tap target is an immutable activity PendingIntent and returns
 * the intent it would start. In the tests, a "type" of "androidPost" opens viewPost with its
 * postId, gcm.notification extras open userNotificationsView, and another type posts nothing. A
 * new token reaches the server only while someone is logged in.
 */
package co.selmelio.genesis.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.selmelio.genesis.ServerRule;
import co.selmelio.genesis.userNotificationsView;
import co.selmelio.genesis.viewPost;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPendingIntent;

import server.State;

/** Push messages as the device hands them to the app's messaging service, and a new token. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private Notification deliver(Intent message) {
        ((NotificationManager) rule.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Creates the service and runs onStartCommand with no flags and start id 1, passing it the
        // message intent.
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) rule.context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    private static Intent opened(Notification notification) {
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        // Doing this check in the helper applies it to every notification that is opened.
        assertTrue(tap.isActivity() && tap.isImmutable());
        return tap.getSavedIntent();
    }

    @Test
    public void aPostMessageAndANotificationMessageEachOpenTheirScreen() {
        Intent data = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("type", "androidPost").putExtra("postId", "13")
                .putExtra("title", "New post").putExtra("body", "Pixel Tennis tournament tonight");
        Notification post = deliver(data);
        assertEquals("New post", post.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pixel Tennis tournament tonight", post.extras.getString(Notification.EXTRA_TEXT));
        // The notification must be posted on the "SELMELIO_FCM" channel.
        assertEquals("SELMELIO_FCM", post.getChannelId());
        Intent openPost = opened(post);
        assertEquals(viewPost.class.getName(), openPost.getComponent().getClassName());
        assertEquals("13", openPost.getStringExtra("postId"));

        Intent note = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.notification.title", "bobby followed you").putExtra("gcm.notification.body", "Say hello");
        Notification generic = deliver(note);
        assertEquals("bobby followed you", generic.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(userNotificationsView.class.getName(), opened(generic).getComponent().getClassName());
    }

    @Test
    public void aSecondPostMessageOpensItsOwnPost() {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("type", "androidPost").putExtra("postId", "13").putExtra("title", "New post"));
        Notification second = deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("type", "androidPost").putExtra("postId", "14").putExtra("title", "New post"));
        // With both posts delivered, the newer notification's tap intent holds "14", so the first
        // message's extras are not reused.
        assertEquals("14", opened(second).getStringExtra("postId"));
    }

    @Test
    public void aDataMessageOfAnotherTypePostsNothing() {
        // A data message whose type is not "androidPost" leaves the notification list empty.
        assertNull(deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "poll").putExtra("title", "?")));
    }

    @Test
    public void aNewTokenIsRegisteredForTheLoggedInUserOnly() {
        Intent guest = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "guest-token");
        Robolectric.buildService(FCMService.class, guest).create().startCommand(0, 1);
        rule.settle();
        // With no user logged in, the token causes no request of any kind.
        assertTrue(rule.server.state.requests.isEmpty());

        // loginAs returns the server-side user record, which is where the registered token is read
        // below.
        State.User bobby = rule.loginAs("bobby");
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fresh-token-42");
        Robolectric.buildService(FCMService.class, token).create().startCommand(0, 1);
        rule.settle();
        assertEquals("fresh-token-42", bobby.pushToken);
    }
}
