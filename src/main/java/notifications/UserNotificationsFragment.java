/*
 * Builds the notifications tab by wiring a NotificationsController to this fragment. Its loading
 * listener, callback and response handler all get this fragment or its list. Then it sends the
 * first request for the page in loadedCount and asks again whenever the list settles at its
 * bottom.
 */
package notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;

import notifications2.NotificationsController;
import notifications2.NotificationsResponseHandler;

import ui.NotificationsActivity;

public class UserNotificationsFragment extends Fragment {
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_user_notifications_view, container, false);

        NotificationsController controller = new NotificationsController(getActivity());
        controller.requireLoginContext(getContext(), R.string.user_notifications_view_not_logged);

        // The response handler hides this tab's loading view through these.
        controller.loadingListener = new NotificationsActivity.LoadingListenerImpl(this);

        controller.callback = new NotificationsActivity.CallbackImpl(this);

        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.userNotificationsRecyclerView);

        // The response handler receives the list view and is set before the first request below.
        controller.responseListener = new NotificationsResponseHandler(controller, recyclerView);

        // Each request reads loadedCount at the time it is sent.
        String apiUrl = "user/notifications/get.php?pageNo=" + controller.loadedCount;
        controller.readUser(controller.context, apiUrl);
        // At the end of the list the next page is asked for.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Requests need an idle list scrolled to its end and at least one notification, so
                // an empty list makes only the initial request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1) && !controller.notifications.isEmpty()) {
                    controller.readUser(controller.context, "user/notifications/get.php?pageNo=" + controller.loadedCount);
                }
            }
        });

        return rootView;
    }
}
