/*
 * Handles one page of notifications from the API. It attaches the controller's adapter to the
 * RecyclerView when needed, and parses the "notifications" array on a new background thread. The
 * parsed items are posted to the main thread, where they are appended to the shared list and the
 * adapter is told the inserted range. When the list was empty at call time, the highest id on the
 * page is saved to shared preferences.
 */
package notifications2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;

import co.selmelio.genesis.R;

import logging.ErrorLogger;

import app.notification.NotificationItem;

import org.json.JSONObject;

import ui.NotificationsActivity.CallbackImpl;
import ui.NotificationsActivity.LoadingListenerImpl;

public class NotificationsResponseHandler implements ApiClient.ResponseListener{
    public final NotificationsController controller;
    public final RecyclerView recyclerView;

    public NotificationsResponseHandler(NotificationsController controller, RecyclerView recyclerView) {
        this.controller = controller;
        this.recyclerView = recyclerView;

    }

    @Override
    public void onSuccess(final JSONObject response) {

        // Set only when missing or different, so later pages reuse the existing layout manager and
        // adapter.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(controller.context);
            recyclerView.setLayoutManager(layoutManager);
        }
        if (recyclerView.getAdapter() != controller.adapter) {
            recyclerView.setAdapter(controller.adapter);
        }
        recyclerView.setHasFixedSize(true);
        // Captured before any rows are added. It is the insert position, and zero marks the first
        // page. For example, with 20 rows shown, a page of 10 gives notifyItemRangeInserted(20,
        // 10).
        final int count = controller.notifications.size();
        try {
            // An empty page before any non-empty one hides the loading indicator through the
            // loading listener.
            if (response.getJSONArray("notifications").length() == 0 && controller.loadedCount == 0) {
                if (controller.loadingListener != null) {
                    ((LoadingListenerImpl) controller.loadingListener).activity.rootView
                            .findViewById(R.id.userNotificationsLoading).setVisibility(View.GONE);
                }
            }
            if (response.has("serverTime")) {
                controller.adapter.dateFormat = response.getString("serverTime");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // lastId ends as the largest id on the page, or 0 if the page is empty.
                    int lastId = 0;
                    final java.util.List<NotificationItem> page = new java.util.ArrayList<>();
                    try {

                        for (int x = 0; x < response.getJSONArray("notifications").length(); x++) {
                            JSONObject currentNotifObj = response.getJSONArray("notifications").getJSONObject(x);

                            NotificationItem notification = new NotificationItem(currentNotifObj);

                            // A missing or non-numeric id throws before anything is posted, so
                            // none of the page's items are added.
                            int currentId = Integer.parseInt(currentNotifObj.getString("id"));
                            lastId = currentId > lastId ? currentId : lastId;
                            page.add(notification);
                        }

                        // The list the adapter shows changes on the main thread only; a page with
                        // rows moves loadedCount on to the next page.
                        controller.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                    ((CallbackImpl) controller.callback).activity.rootView
                                            .findViewById(R.id.userNotificationsLoading).setVisibility(View.GONE);
                                    controller.notifications.addAll(page);
                                    controller.adapter.notifyItemRangeInserted(count, page.size());
                                    controller.loadedCount += page.isEmpty() ? 0 : 1;
                            }
                        });
                        Log.i("NOTIFICATIONS", "Updated count to : " + lastId);
                        // Only the first page holds the newest id; later pages hold older ones.
                        if (count == 0) {
                            // On an empty first page, 0 is stored.
                            controller.context.getSharedPreferences(controller.context.getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).edit().putInt("lastNotificationId",lastId).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    controller.handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            // Reached when the "notifications" array is missing or unreadable; the background
            // thread is then never started.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFailure(final JSONObject response) {

    }
}
