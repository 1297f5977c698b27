package ui;

import notifications.UserNotificationsFragment;
import notifications2.NotificationsController;

/**
 * The listeners that the notifications tab hands its controller. Each keeps the tab, whose
 * rootView holds the loading view that the response handler hides.
 */
public final class NotificationsActivity {

    private NotificationsActivity() {
    }

    public static class LoadingListenerImpl implements NotificationsController.LoadingListener {
        public final UserNotificationsFragment activity;

        public LoadingListenerImpl(UserNotificationsFragment activity) {
            this.activity = activity;
        }
    }

    public static class CallbackImpl implements NotificationsController.Callback {
        public final UserNotificationsFragment activity;

        public CallbackImpl(UserNotificationsFragment activity) {
            this.activity = activity;
        }
    }
}
