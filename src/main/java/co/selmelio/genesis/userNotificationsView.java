/*
 * Shows the signed-in user's notifications screen as four swipeable tabs: notifications, comments,
 * backlog and followers. onCreate builds the toolbar, logs an analytics event and fills the pager
 * adapter. The menu's remove item opens a confirmation dialog. Its Remove button runs
 * ClearHandler, which posts a delete-all request through a NotificationsController. Any other menu
 * item closes the screen.
 */
package co.selmelio.genesis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiClient;
import app.profile.tabs.FollowingTabFragment;
import app.settings.BacklogSettingsFragment;

import base.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import dialogs.AlertDialogBuilder;

import logging.ErrorLogger;

import notifications.CommentsNotificationsFragment;
import notifications.NotificationsPagerAdapter;
import notifications.UserNotificationsFragment;

import notifications2.EmptyResponseHandler;
import notifications2.NotificationsController;

import org.json.JSONObject;

public class userNotificationsView extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_notifications_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Your Notifications");

        try {
            // getSupportActionBar() returns null when the theme provides no action bar; the
            // resulting exception is caught, so the screen still opens without an up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ignored) {
            //ignore notifying user if no actionbar is supported
        }

        // This event is logged on every onCreate, so an activity recreated by a configuration
        // change logs it again.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("viewNotifications", "Open Notifications");
        mFirebaseAnalytics.logEvent("userNotificationsView", bundle);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.notificationTabLayout);
        ViewPager vp = (ViewPager) findViewById(R.id.notificationViewPager);
        // Tab order is the order of the adds below. The fragments and titles lists are filled in
        // pairs, so index i of each describes the same tab.
        NotificationsPagerAdapter adapter = new NotificationsPagerAdapter(getSupportFragmentManager());
        UserNotificationsFragment userNotificationsFragment = new UserNotificationsFragment();
        adapter.fragments.add(userNotificationsFragment);
        adapter.titles.add("Notifications");
        CommentsNotificationsFragment commentNotificationsFragment = new CommentsNotificationsFragment();
        adapter.fragments.add(commentNotificationsFragment);
        adapter.titles.add("Comments");
        BacklogSettingsFragment backlogSettingsFragment = new BacklogSettingsFragment();
        adapter.fragments.add(backlogSettingsFragment);
        adapter.titles.add("Backlog");
        // Stores the signed-in user's name as this activity's own "user" extra before the
        // Followers tab is created. Code in this screen that reads that extra then sees the
        // current user.
        getIntent().putExtra("user", new ApiClient(getApplicationContext()).getUsername());
        FollowingTabFragment followersSettingsFragment = new FollowingTabFragment();
        adapter.fragments.add(followersSettingsFragment);
        adapter.titles.add("Followers");
        vp.setAdapter(adapter);
        // Creates one tab per adapter page, using the adapter's page titles, and keeps the tab
        // selection and the pager position in step.
        tabLayout.setupWithViewPager(vp);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_notifications_view_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the remove item opens the dialog; nothing is deleted until the user confirms.
        if (id == R.id.removeNotifications) {
            AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
            alertBuilder.setTitle("Remove Notifications?");
            alertBuilder.setMessage("Do you really want to remove all these awesome notifications?");
            alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            DialogInterface.OnClickListener okayListener = new ClearHandler(this);
            alertBuilder.setPositiveButton("Remove", okayListener);
            alertBuilder.setNegativeButton(android.R.string.no, null);
            alertBuilder.show();

        } else {
            // Every other item, including the up arrow enabled in onCreate, closes the screen.
            finish();
        }

        // Returns true for every item, so the event is always treated as handled here.
        return true;
    }

    /**
     * Confirm button of "remove all": asks the server to delete every notification. The reply
     * updates this screen through EmptyListenerImpl.
     */
    public static class ClearHandler implements DialogInterface.OnClickListener {
        /**
         * Used as the context for the delete request, so the request and its reply are tied to
         * this screen.
         */
        public final userNotificationsView activity;

        public ClearHandler(userNotificationsView activity) {
            this.activity = activity;
        }

        public static class EmptyListenerImpl implements NotificationsController.EmptyListener {
            public final ClearHandler parent;

            public EmptyListenerImpl(ClearHandler parent) {
                this.parent = parent;
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A new controller is built on each confirmation, so every Remove press sends its own
            // request with its own listeners.
            NotificationsController removeNotificationsTask = new NotificationsController(activity);
            // The reply handler finds this screen through the empty listener, to show
            // that the notifications are gone.
            removeNotificationsTask.emptyListener = new EmptyListenerImpl(this);
            removeNotificationsTask.responseListener = new EmptyResponseHandler(removeNotificationsTask);
            // Ask the server to delete all notifications
            JSONObject request = new JSONObject();
            try {
                request.put("all", true);
                removeNotificationsTask.postWithUser(removeNotificationsTask.context, "NotificationDelete.php", request);
            } catch (Exception e) {
                // A failure while building or sending the request is only logged; the dialog has
                // already closed and the user sees no error.
                ErrorLogger.log(e);
            }
        }
    }
}
