/*
 * Holds state shared by the notification response handlers: the item list, an adapter built over
 * that same list, and a Handler bound to the main looper for posting UI changes. It also holds
 * listener references and loadedCount, the number of pages that returned items. Handlers append to
 * notifications and then notify the adapter.
 */
package notifications2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import app.notification.NotificationAdapter;
import app.notification.NotificationItem;

public class NotificationsController extends ApiClient {

    public final Context context;
    public final NotificationAdapter adapter;
    public final List<NotificationItem> notifications = new ArrayList<>();
    public Handler handler = new Handler(Looper.getMainLooper());
    public Callback callback;
    public LoadingListener loadingListener;
    public EmptyListener emptyListener;
    public Integer loadedCount = 0;

    public NotificationsController(Context context) {
        super(context);
        this.context = context;
        this.adapter = new NotificationAdapter(notifications, context);
    }

    /**
     * Declares no methods. Callers cast instances to concrete classes to reach their activity.
     */
    public interface EmptyListener {

    }

    public interface Callback {

    }

    public interface LoadingListener {

    }
}
