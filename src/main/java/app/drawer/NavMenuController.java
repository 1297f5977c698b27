/*
 * Builds the navigation drawer for one activity: setup ties a NavigationView, DrawerLayout and
 * Toolbar together, may add a logged-in header, and registers two drawer listeners. On each open,
 * the header listener requests the $WAD balance, profile stats and user level, and shows the
 * minutes until the next 15-minute stat update. On each open, the toggle's handler hides the
 * keyboard and requests the count of new notifications for the menu badge. Shared preferences
 * carry the last balance and last notification id between opens. setup must run before
 * appendMenuItem, which uses navigationView.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.api.ApiClient;
import app.images.ImageLoader;
import logging.ErrorLogger;
import app.social.ProfileController;
import app.viewpost2.MediaPickerClickListener;

import co.selmelio.genesis.R;
import co.selmelio.genesis.user.UserLevelDisplay;
import co.selmelio.genesis.ux.IntChangeView.IntChangeView;

import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavMenuController {
    /**
     * Host activity, used for inflating, starting screens, system services and view lookups,
     * including userProfileHeaderImage, which is looked up in the activity rather than in the
     * header.
     */
    public Activity activity;
    /**
     * Private preferences named by R.string.shared_prefs_key; the balance callback reads and
     * writes lastBalance here to compute the change it shows.
     */
    public SharedPreferences prefs;
    /**
     * Assigned by setup; appendMenuItem and the toggle's open handler dereference it, so setup
     * must have run with a non-null view first.
     */
    public NavigationView navigationView;
    /**
     * Created only when the navigation view is non-null, and registered on the drawer as a
     * listener as well.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Fills the logged-in header when the drawer opens; a new setup removes it with the toggle.
     */
    public DrawerLayout.DrawerListener headerListener;
    /**
     * Reassigned from the menu on every drawer open, so it is null until the first open.
     */
    public MenuItem notificationItem;
    public NavigationView.OnNavigationItemSelectedListener navigationListener;
    /**
     * Refreshed from preferences on each open and sent as lastId in the new-count request; nothing
     * in this class writes it back.
     */
    public Integer lastNotificationId = 0;
    public Handler handler = new Handler(Looper.getMainLooper());
    public JSONArray pendingItems;

    /**
     * Stores the activity and opens preferences only; no views are touched until setup.
     */
    public NavMenuController(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(activity.getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);
    }

    /**
     * Inflates another menu resource into the existing menu. When quick-add is present and the
     * launching intent has no itemId extra it is hidden; with the extra it keeps the visibility
     * from the resource.
     */
    public void appendMenuItem(int item){
        navigationView.inflateMenu(item);
        // findItem returns null when no inflated menu has quick-add, so menus without that item
        // skip the hide.
        if(navigationView.getMenu().findItem(R.id.mainNavListQuickAdd)!=null){
            if(!activity.getIntent().hasExtra("itemId")){
                navigationView.getMenu().findItem(R.id.mainNavListQuickAdd).setVisible(false);
            }
        }
        Log.i("GSNAVMENU", "Append: "+item);
    }

    /**
     * dl is used before any null check, so it must be non-null; tb is used only by the drawer
     * toggle.
     */
    public void setup(NavigationView nv, DrawerLayout dl, Toolbar tb){

        Log.i("GSNAVMENU", "Setting up");

        // A null view is only logged here; execution continues.
        if(nv == null){
            Log.e("GSNAVMENU", "Navigation view is null!");
        }

        navigationView = nv;

        // One client shared by the header listener, the toggle and the item listener; the toggle
        // replaces its responseListener and clears loadingEnabled on each open.
        final ApiClient api = new ApiClient(activity.getApplicationContext());
        // Inflated once without attaching; it is added as a header only if logged in at setup
        // time, but the open handler fills it whenever the user is logged in at open time.
        View header = activity.getLayoutInflater().inflate(R.layout.main_nav_header_logged_in, nv, false);

        if(api.isLoggedIn()) {
            navigationView.addHeaderView(header);
        }

        // The registered listener is also kept in headerListener.
        dl.addDrawerListener(headerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) { }
            @Override
            public void onDrawerStateChanged(int i) { }
            @Override
            public void onDrawerOpened(View view) {
                // Every open rebinds click listeners and starts fresh balance, stats and level
                // requests; only the last balance is kept between opens.
                if(api.isLoggedIn()){

                    header.findViewById(R.id.headerEditProfileButton).setOnClickListener(new ProfileEditClickListener(NavMenuController.this, api, dl));

                    TextView updateView = header.findViewById(R.id.headerUpdateTime);
                    IntChangeView rankView = header.findViewById(R.id.userProfileHeaderRank);
                    IntChangeView viewsView = header.findViewById(R.id.userProfileHeaderViews);
                    IntChangeView pointsView = header.findViewById(R.id.userProfileHeaderPoints);

                    // A separate client supplies the username and gates the balance request with
                    // its own login check.
                    ApiClient userApi = new ApiClient(activity.getApplicationContext());
                    TextView usernameView = header.findViewById(R.id.headerUsername);
                    usernameView.setText(userApi.getUsername());
                    usernameView.setOnClickListener(new ProfileViewClickListener(NavMenuController.this, api));

                    if(userApi.isLoggedIn()){
                        ApiClient api2 = new ApiClient(activity.getApplicationContext());
                        api2.responseListener = new ApiClient.ResponseListener() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                try{
                                    Log.i("BALANCE: ", ""+data.getInt("balance"));
                                    int balance = data.getInt("balance");
                                    // The change is measured against the balance stored after the
                                    // previous successful fetch, defaulting to 0: stored 120 and
                                    // new 150 give change 30, and a first fetch of 150 gives
                                    // change 150.
                                    int last = prefs.getInt("lastBalance", 0);
                                    int change = balance - last;

                                    IntChangeView wadBalanceView = header.findViewById(R.id.userProfileHeaderWADBalance);
                                    wadBalanceView.showValues(
                                            "$WAD: ",
                                            balance,
                                            change
                                    );

                                    // Saved after display so the next open compares against this
                                    // value.
                                    prefs.edit().putInt("lastBalance", balance).apply();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(JSONObject data) {

                            }
                        };
                        api2.readUser(activity.getApplicationContext(), "user/wad/balance.php");
                    }

                    ProfileController profileController = new ProfileController(activity.getApplicationContext());
                    // The listener must be assigned before fetchProfile below starts the request
                    // that calls it.
                    profileController.statsListener = new ProfileController.ProfileStatsListener() {
                        @Override
                        public void onStats(JSONObject resp){
                            try {
                                Log.i("STATS", resp.toString());
                                // The header image loads only when the activity has that view and
                                // data holds a Header Image URL; the view is then tagged LOADED.
                                if(activity.findViewById(R.id.userProfileHeaderImage) != null) {
                                    if (resp.has("data")) {
                                        if (resp.getJSONObject("data").has("Header Image")) {
                                            ImageLoader.getInstance().load(
                                                    activity,
                                                    (ImageView) activity.findViewById(R.id.userProfileHeaderImage),
                                                    resp.getJSONObject("data").getString("Header Image"),
                                                    R.mipmap.ic_placeholder_big_foreground
                                            );

                                            ((ImageView) activity.findViewById(R.id.userProfileHeaderImage))
                                                    .setTag("LOADED");

                                            Log.i("NAVHEADER", "Background Image: " + resp.getJSONObject("data").getString("Header Image"));
                                        }
                                    }
                                }

                                // When today is an object, total and today's impressions are shown
                                // as value and change, and a click opens the media picker with 1.
                                // Otherwise the total is shown with change 0 and a click opens hit
                                // history, or None yet is shown when impressions is null.
                                JSONObject hits = resp.getJSONObject("hits");
                                if(hits.get("today") instanceof JSONObject){
                                    // A parse failure in this inner try is swallowed so rank and
                                    // points still render.
                                    try {
                                        viewsView.showValues(
                                                "Views: ",
                                                Integer.valueOf(hits.getString("impressions")),
                                                Integer.valueOf(hits.getJSONObject("today").getString("impressions"))
                                        );
                                        viewsView.setOnClickListener(new MediaPickerClickListener(NavMenuController.this, 1));
                                    }catch(Exception e1){

                                    }
                                }else{
                                    if(!hits.isNull("impressions")) {
                                        viewsView.showValues("Views: ", Integer.valueOf(hits.getString("impressions")), 0);
                                        viewsView.setOnClickListener(new NavClickListener(NavMenuController.this, 0));
                                    }else{
                                        viewsView.showTextValues("Views: ", "None yet");
                                    }

                                }

                                viewsView.setVisibility(View.VISIBLE);

                                // matches needs the whole string to equal unranked: unranked shows
                                // text, 7 shows as an ordinal with change 0, and any other
                                // non-numeric pos throws, so the outer catch skips the points
                                // view.
                                String posStr = resp.getJSONObject("rank").getString("pos");
                                if(posStr.matches("unranked")){
                                    rankView.showTextValues(
                                            "Rank: ",
                                            "Unranked"
                                    );
                                }else {
                                    rankView.showOrdinalValues(
                                            "Rank: ",
                                            Integer.valueOf(posStr),
                                            0
                                    );
                                }

                                rankView.setOnClickListener(new LeaderboardsClickListener(NavMenuController.this));

                                rankView.setVisibility(View.VISIBLE);

                                JSONObject points = resp.getJSONObject("points");
                                Integer balance = points.getInt("existing");
                                String changeStr = points.getString("recent");
                                // recent may hold thousands separators, so commas are removed
                                // before parsing: 1,250 becomes 1250 and is shown as the change
                                // next to existing.
                                changeStr = changeStr.replace(",", "");

                                Integer change = Integer.parseInt(changeStr);

                                pointsView.showValues(
                                        "Points: ",
                                        balance,
                                        change
                                );
                                pointsView.setVisibility(View.VISIBLE);

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStatsFailed() {
                            Log.i("STATS", "None for this user!");
                        }
                    };


                    // Minutes until the next 15-minute stat update
                    Calendar cal = Calendar.getInstance();
                    int minutes = cal.get(Calendar.MINUTE);

                    // Rounds down to the quarter hour and adds 15: at minute 37 this gives 30 + 15
                    // = 45, and at minute 50 it gives 60, which the lenient Calendar rolls over to
                    // the next hour at minute 0.
                    int new_minutes = minutes - (minutes%15) + 15;

                    cal.set(Calendar.MINUTE, new_minutes);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    // Milliseconds until that mark, truncated to whole minutes: from 10:37:20 to
                    // 10:45:00 is 7 minutes 40 seconds, giving 7.
                    long diff = cal.getTime().getTime() - new Date().getTime();
                    long diffMinutes = diff / (60 * 1000);

                    // Differences of 0, 1 or 2 whole minutes all use the one-minute string; larger
                    // counts are formatted into header_stat_update_time.
                    if(diffMinutes <= 2){
                        updateView.setText(activity.getResources().getString(R.string.header_stat_update_time_one_min));
                    }else {
                        updateView.setText(activity.
                                getResources().getString(R.string.header_stat_update_time, diffMinutes));
                    }

                    // Starts the stats request whose result reaches statsListener set above.
                    profileController.fetchProfile(profileController.getUsername(), true);

                    UserLevelDisplay levelDisplay = header.findViewById(R.id.headerUserLevel);
                    levelDisplay.loadLevel(api.getUserId());

                }
            }

            @Override
            public void onDrawerClosed(View view) {
            }


        });

        if (navigationView != null) {
            // Shown again when the drawer is set up anew after a logout.
            navigationView.getMenu().findItem(R.id.mainNavLogin).setVisible(!api.isLoggedIn());

            // Also drives the toolbar's drawer indicator; its open handler runs alongside
            // headerListener because both are registered on dl.
            drawerToggle = new ActionBarDrawerToggle(
                    activity, dl, tb,
                    R.string.Open, R.string.Close) {
                @Override
                public void onDrawerOpened(View view) {
                    //Hide keyboard, if triggered
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With no focused view, a new View is used so getWindowToken still has an
                    // object to be called on.
                    View focusView = activity.getCurrentFocus();
                    if (focusView == null) {
                        focusView = new View(activity);
                    }
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    }

                    Menu navMenu = navigationView.getMenu();
                    MenuItem loginLogoutItem = navMenu.findItem(R.id.mainNavLogin);
                    notificationItem = navMenu.findItem(R.id.mainNavNotificaitons);

                    if (api.isLoggedIn()) {
                        loginLogoutItem.setVisible(false);
                        notificationItem.setVisible(true);
                        View notifActionView = notificationItem.getActionView();

                        try {
                            // Read from the same preferences file that prefs opens.
                            lastNotificationId = activity.getSharedPreferences(
                                    activity.getResources().getString(R.string.shared_prefs_key),
                                    Context.MODE_PRIVATE
                            ).getInt("lastNotificationId", 0);

                            // Cleared on the shared client before this count request and never
                            // restored, so later requests through api keep it cleared.
                            api.loadingEnabled = false;
                            // Replaces the listener set on any earlier open; whichever assignment
                            // comes last handles the next response.
                            api.responseListener = new ApiClient.ResponseListener() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    TextView notifTextView = notifActionView.findViewById(R.id.mainNavNotificationCount);

                                    // A missing or non-int count stays 0, which hides the badge
                                    // below.
                                    int notifCount = 0;
                                    try {
                                        notifCount = data.getInt("count");
                                    } catch (Exception e) {
                                    }

                                    String notifText = Integer.toString(notifCount);
                                    try {
                                        notifTextView.setText(notifText);
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                    }

                                    // The badge shows only for positive counts; INVISIBLE keeps
                                    // its layout space when hidden.
                                    if (notifCount > 0) {
                                        notifActionView.findViewById(R.id.mainNavNotificationContainer).setVisibility(View.VISIBLE);
                                        notifActionView.findViewById(R.id.mainNavNotificationContainer).setVisibility(View.VISIBLE);
                                    } else {
                                        notifActionView.findViewById(R.id.mainNavNotificationContainer).setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(JSONObject data) {
                                    // Failure data may still carry a count, which is displayed and
                                    // hides the badge only when it is 0; a missing count throws at
                                    // getString, is logged, and leaves the text and badge
                                    // unchanged.
                                    TextView notifTextView = notifActionView.findViewById(R.id.mainNavNotificationCount);
                                    try {
                                        notifTextView.setText(data.getString("count"));
                                        if (data.getInt("count") == 0) {
                                            notifActionView.findViewById(R.id.mainNavNotificationContainer).setVisibility(View.INVISIBLE);
                                        } else {
                                            notifActionView.findViewById(R.id.mainNavNotificationContainer).setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                    }
                                }
                            };

                            if (api.isLoggedIn()) {
                                // The stored id read above is sent as the lastId query parameter.
                                api.readUser(activity, "user/notifications/newCount.php?lastId=" + lastNotificationId);
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }

                    } else {
                        // Logged-out users see the notification item too, while the login item
                        // keeps the visibility set during setup.
                        notificationItem.setVisible(true);
                    }
                }

            };

            dl.addDrawerListener(drawerToggle);

            // Menu taps go to NavigationItemListener with the same drawer and client.
            navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this, dl, api));

            // A new background thread runs TypesLoader with this controller on every setup with a
            // non-null view.
            Thread typesLoader = new Thread(
                    new TypesLoader(this)
            );

            typesLoader.start();

            // Sync the toggle's indicator with the drawer's current state
            drawerToggle.syncState();

        }else{
            // Reached when navigationView is null; the exception is printed, not thrown, so setup
            // returns normally.
            new Exception("Tried to setup Navigation View but nv or dl was null!").printStackTrace();
        }
    }
}
