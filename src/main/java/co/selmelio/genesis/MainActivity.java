/*
 * Home screen: builds the tabbed post feed, counters, search, menus and navigation drawer, and
 * starts the requests that fill them. onCreate wires the views and fires independent ApiClient
 * requests whose listeners fill parts of the screen as replies arrive. It also starts helper
 * threads and a StartupTask that handles push-token setup and loads the server time, tag families
 * and leaderboard. Release counters are loaded in loadReleaseCounts, which runs in onCreate and
 * again on every onResume. Login state is read fresh from a new ApiClient wherever it matters, so
 * the options menu, feature check and not-logged-in banner follow the stored login.
 */
package co.selmelio.genesis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import co.selmelio.genesis.onboarding.OnboardingActivity;
import co.selmelio.genesis.ux.user.UserDisplay;
import co.selmelio.genesis.ux.view.CounterView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.AdInitListener;
import app.callbacks.ContestStatusHandler;
import app.callbacks.IntentExtrasRouter;
import app.callbacks.MainRunnable;
import app.callbacks.NotificationSettingsHandler;
import app.callbacks.OnboardingClickListener;
import app.callbacks.PostAdapterFragmentCallback;
import app.callbacks.AlraVanCallback;
import app.callbacks.PostTagListener;
import app.callbacks.PowerSearchQueryListener;
import app.callbacks.ReleaseTimelineClickListener;
import app.callbacks.ScoreChangesHandler;
import app.callbacks.WhatsNewDialog;

import kd.InfoPopup;

import org.json.JSONObject;

import app.api.ApiClient;
import app.api.LegacyUserFileMigrator;

import app.tags2.TagFamilyCallback;
import app.tags2.TagPool;

import app.pager.TabPagerAdapter;

import app.adapters.PostAdapter;
import app.browser.AlraVanHolder;

import reporting.ErrorReporter;

/**
 * Landing Screen
 */
public class MainActivity extends primaryActivity {
    /**
     * Public constant with no use in this class.
     */
    public static final int defaultIndex = 0;
    /**
     * Preferences named "selmeLioPrefs", opened in onCreate and passed to StartupTask.
     */
    public SharedPreferences preferences2;

    /**
     * Titles and descriptions are passed as resolved string arrays, but images only as the array's
     * resource id, so the onboarding screen must resolve that id itself.
     */
    public final void openBacklogOnboarding() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("titles", getResources().getStringArray(R.array.backlog_onboard_title));
        intent.putExtra("descriptions", getResources().getStringArray(R.array.backlog_onboard_description));
        intent.putExtra("images", R.array.backlog_onboard_images);
        startActivity(intent);
    }
    /**
     * Same layout of extras as openBacklogOnboarding, using the device onboarding arrays.
     */
    public final void openDeviceOnboarding() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("titles", getResources().getStringArray(R.array.device_onboard_title));
        intent.putExtra("descriptions", getResources().getStringArray(R.array.device_onboard_description));
        intent.putExtra("images", R.array.device_onboard_images);
        startActivity(intent);
    }

    /**
     * Static, holding the activity only through a WeakReference, so the running task does not keep
     * a destroyed activity alive.
     */
    public static class StartupTask extends AsyncTask<Void, Void, Void> {

        public ApiClient api;
        public WeakReference<Activity> activityRef;
        /**
         * Starts empty; it is shared through this task with the listeners that are given the task.
         */
        public List<UserDisplay> displayList = new ArrayList<>();
        public SharedPreferences prefs;

        /**
         * The ApiClient is built here on the calling thread; its isLoggedIn check is made later in
         * doInBackground.
         */
        public StartupTask(Activity activity, SharedPreferences sharedPreferences) {
            api = new ApiClient(activity);
            activityRef = new WeakReference<>(activity);
            prefs = sharedPreferences;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The push token is fetched only for a logged-in user. FcmTokenRegistrar receives it
            // once the token task completes.
            if (api.isLoggedIn()) {
                // Copies a login kept in the old files into the preferences, once.
                Thread legacyFileMigrator = new Thread(new LegacyUserFileMigrator(api));
                // The migration runs on its own thread and is not awaited; the token request below
                // does not wait for it either.
                legacyFileMigrator.start();
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                Task<String> tokenResult = firebaseMessaging.getToken();
                // getToken is asynchronous; the registrar is given this task and runs on
                // completion, after doInBackground may already have returned.
                tokenResult.addOnCompleteListener(new FcmTokenRegistrar(this));
            }

            // Copies the stored "lastStart" value into "lastRun", using 10 when "lastStart" was
            // never written; apply() saves in the background.
            prefs.edit().putInt("lastRun", prefs.getInt("lastStart", 10)).apply();

            // The next three requests are independent and each result goes to its own listener;
            // doInBackground returns without waiting for any of them.
            ApiClient timeFetch = new ApiClient(activityRef.get());
            timeFetch.responseListener = new StartTimeListener(this);
            timeFetch.readApi(activityRef.get(), "time.php");

            // The tag families request uses the TagPool singleton's context, and TagFamilyCallback
            // stores its results in that pool.
            TagPool tagPool = TagPool.getInstance(activityRef.get().getApplicationContext());
            ApiClient getTagFamilies = new ApiClient(tagPool.context);
            getTagFamilies.responseListener = new TagFamilyCallback(tagPool);
            getTagFamilies.readApi(tagPool.context.getApplicationContext(), "/post/tags/families.php");

            ApiClient getLeaderboards = new ApiClient(activityRef.get().getApplicationContext());
            getLeaderboards.responseListener = new LeaderboardUsersListener(this);
            // Requests at most 15 leaderboard entries; LeaderboardUsersListener gets this task so
            // it can reach its fields.
            getLeaderboards.readApi(activityRef.get().getApplicationContext(), "/user/leaderboard/get.php?limit=15");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Does nothing beyond the default; all results arrive through the request listeners.
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fills the three release counters from one request. A negative count marks a setup state: a
     * warning icon, a value of 0 and, for -1 or -2, a tap that opens onboarding. A count of 0 or
     * more shows the number and opens the release timeline filtered by type. Called from onCreate
     * and from onResume, so a first launch sends it twice.
     */
    public final void loadReleaseCounts() {
        final CounterView releases = (CounterView) findViewById(R.id.homeCounterViewReleasesAll);
        final CounterView platformReleases = (CounterView) findViewById(R.id.homeCounterViewReleasesPlatforms);
        final CounterView backlogReleases = (CounterView) findViewById(R.id.homeCounterViewReleasesBacklog);

        ApiClient getReleases = new ApiClient(getApplicationContext());
        getReleases.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Total is set first, so if a later key is missing the JSONException still
                    // leaves total updated and skips the rest.
                    releases.setValue(response.getInt("total"));
                    releases.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MainActivity.this, ReleaseTimeline.class);
                            startActivity(intent);
                        }
                    });

                    int platformCount = response.getInt("platforms");
                    // Example: platforms = -1 shows the warning icon and 0, and a tap opens device
                    // onboarding; -2 behaves the same, and any other negative value shows the
                    // warning with no new click action set.
                    if (platformCount < 0) {
                        platformReleases.setIcon(R.drawable.ic_attention_warning, getColor(R.color.colorComplimentBLight));
                        if (platformCount == -1) {
                            platformReleases.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openDeviceOnboarding();
                                }
                            });
                        } else if (platformCount == -2) {
                            platformReleases.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openDeviceOnboarding();
                                }
                            });
                        }
                        platformReleases.setValue(0);
                    } else {
                        platformReleases.setIcon(R.drawable.ic_platforms, getColor(R.color.colorAccent));
                        // Read with getString here while the other counters use getInt, so the
                        // other setValue overload is called.
                        platformReleases.setValue(response.getString("platforms"));
                        platformReleases.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MainActivity.this, ReleaseTimeline.class);
                                intent.putExtra("type", "platforms");
                                startActivity(intent);
                            }
                        });
                    }

                    int backlogCount = response.getInt("backlog");
                    // Same scheme as platforms, but the warning value is set as the string "0" and
                    // taps open backlog onboarding.
                    if (backlogCount < 0) {
                        backlogReleases.setIcon(R.drawable.ic_attention_warning, getColor(R.color.colorComplimentBLight));
                        if (backlogCount == -1) {
                            backlogReleases.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openBacklogOnboarding();
                                }
                            });
                        } else if (backlogCount == -2) {
                            backlogReleases.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openBacklogOnboarding();
                                }
                            });
                        }
                        backlogReleases.setValue("0");
                    } else {
                        backlogReleases.setIcon(R.drawable.ic_backlog, getColor(R.color.colorAccent));
                        backlogReleases.setValue(response.getInt("backlog"));
                        backlogReleases.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MainActivity.this, ReleaseTimeline.class);
                                intent.putExtra("type", "backlog");
                                startActivity(intent);
                            }
                        });
                    }

                } catch (Exception e) {
                    // A parsing failure is only printed, leaving counters not yet reached as they
                    // were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {

            }
        };
        getReleases.readUser(getApplicationContext(), "/item/releases/counts.php");
    }

    @Override
    public void onBackPressed() {
        // Back closes the open layer first: the post web view if it is showing, then the drawer,
        // and only then the default back action.
        if (findViewById(R.id.viewPostWebViewScroller) != null
                && findViewById(R.id.viewPostWebViewScroller).getVisibility() == View.VISIBLE) {
            findViewById(R.id.viewPostWebViewScroller).setVisibility(View.GONE);
        } else if (((DrawerLayout) findViewById(R.id.drawerLayout)).isDrawerOpen((GravityCompat.START))) {
            ((DrawerLayout) findViewById(R.id.drawerLayout)).closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            // Steps run in this order on the main thread; the requests started here reply
            // independently and in any order.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_posts);

            setTheme(R.style.Theme_MyApp);
            // Lets the main thread read and write disk from here on, which covers the preferences
            // opened just below.
            StrictMode.allowThreadDiskReads();
            StrictMode.allowThreadDiskWrites();
            preferences2 = getSharedPreferences("selmeLioPrefs", 0);

            MobileAds.initialize(this, AdInitListener.instance);

            Thread intentHandler = new Thread(new IntentExtrasRouter(this));
            // Intent extras are routed on a low-priority thread so it yields to the UI thread.
            intentHandler.setPriority(Thread.MIN_PRIORITY);
            intentHandler.start();

            Thread counters = new Thread(new MainRunnable(this, 0));
            counters.start();

            ApiClient getContest = new ApiClient(getApplicationContext());
            getContest.responseListener = new ContestStatusHandler(this, getContest);
            getContest.readApi(getApplicationContext(), "/contest/active.php");

            ApiClient apiClient = new ApiClient(getApplicationContext());
            if (!apiClient.isLoggedIn()) {
                View notLoggedInMessage = findViewById(R.id.mainActivityNotLoggedMessage);
                notLoggedInMessage.setVisibility(View.VISIBLE);
                // Tapping the not-logged-in message goes through OnboardingClickListener.
                notLoggedInMessage.setOnClickListener(new OnboardingClickListener(this));
            }

            TabLayout tabLayout = findViewById(R.id.mainActivityTabLayout);
            ViewPager2 viewPager = findViewById(R.id.mainActivityViewPager);
            TabPagerAdapter tabNavigation = new TabPagerAdapter(this);

            viewPager.setAdapter(tabNavigation);

            // The mediator is attached while the adapter is still empty; the notifyDataSetChanged
            // call below tells the pager about the tabs added in between.
            TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, true, new PostTagListener(tabNavigation));
            mediator.attach();

            Bundle postsBundle = new Bundle();
            PostAdapter postsTab = new PostAdapter();
            postsTab.setArguments(postsBundle);

            postsTab.readyCallback = new PostAdapterFragmentCallback(this, postsTab);
            // onReady is called here only if the fragment's alraVan already exists.
            if (postsTab.alraVan != null) {
                ((PostAdapterFragmentCallback) postsTab.readyCallback).onReady();
            }

            if (getIntent().hasExtra("tag")) {
                String tag = getIntent().getStringExtra("tag");
                // The tag is always queued in pendingTags; if alraVan already exists it is also
                // applied now and the posts refreshed.
                postsTab.pendingTags.add(tag);
                if (postsTab.alraVan != null) {
                    postsTab.alraVan.tags.put(tag);
                    postsTab.alraVan.refreshPosts();
                }
            }

            // Fragments and titles are added in pairs so their indexes line up: 0 is Posts, 1 is
            // Discussions.
            tabNavigation.fragments.add(postsTab);
            tabNavigation.titles.add("Posts");

            AlraVanHolder postsFragment = new AlraVanHolder();

            postsFragment.readyCallback = new AlraVanCallback(this, postsFragment);
            // As with the posts tab, the ready callback runs here only when the browser already
            // exists.
            if (postsFragment.browser != null) {
                ((AlraVanCallback) postsFragment.readyCallback).onFragmentContainerReady();
            }

            tabNavigation.fragments.add(postsFragment);
            tabNavigation.titles.add("Discussions");
            Log.i("TYPES: ", types.toString());

            // HomeTabLoader is assigned to typesListener and given the tab adapter before
            // loadTypes runs.
            typesListener = new HomeTabLoader(this, tabNavigation);
            loadTypes();

            tabNavigation.notifyDataSetChanged();

            Toolbar toolbar = findViewById(R.id.toolbarHome);
            // The toolbar must be the support action bar before the navigation drawer is set up
            // against it.
            setSupportActionBar(toolbar);

            setupNavigationDrawer(R.id.mainNavMenu, R.id.drawerLayout, R.id.toolbarHome);

            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
            // A single space rather than an empty title.
            collapsingToolbarLayout.setTitle(" ");

            findViewById(R.id.mainActivityViewAllReleases).setOnClickListener(new ReleaseTimelineClickListener(this));

            SearchView searchView = findViewById(R.id.homeSearch);
            if (searchView != null) {
                searchView.setOnQueryTextListener(new PowerSearchQueryListener(this, searchView));
            }

            Thread whatsNew = new Thread(new WhatsNewDialog(this, toolbar));
            whatsNew.start();

            // The feature check is sent only for a logged-in user, with the app version passed as
            // appVer.
            if(apiClient.isLoggedIn()) {
                ApiClient userActionRequest = new ApiClient(getApplicationContext());
                userActionRequest.responseListener = new NotificationSettingsHandler(this);
                userActionRequest.readUser(getApplicationContext(), "app/feature/check.php?appVer=47");
            }

            // Started after the view setup so that the task's listeners find the views in place.
            StartupTask asyncTask = new StartupTask(this, preferences2);
            asyncTask.execute();
            // The first load of the counters; onResume loads them again.
            loadReleaseCounts();

            ApiClient getScoreChanges = new ApiClient(getApplicationContext());
            // ScoreChangesHandler receives up to 15 score changes; the days parameter sets the
            // time window.
            getScoreChanges.responseListener = new ScoreChangesHandler(this);
            Log.i("CHANGED", "Request new score info");
            if ("remoteServer".matches("localServer")) {
                getScoreChanges.readApi(getApplicationContext(), "/item/score/changed.php?days=300&limit=15");
            } else {
                getScoreChanges.readApi(getApplicationContext(), "/item/score/changed.php?days=5&limit=15");
            }

            View leaderboardInfo = findViewById(R.id.mainActivityLeaderboardIcon);
            leaderboardInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoPopup.Builder mainAnchorBuilder = new InfoPopup.Builder(MainActivity.this);
                    // Offsets the popup vertically by minus half the icon's height, e.g. -24 for a
                    // 48-pixel icon; getMeasuredHeight is 0 before layout, but this runs on a tap.
                    mainAnchorBuilder.anchor(view, 0, view.getMeasuredHeight() / -2, true);
                    mainAnchorBuilder.text("Current leaderboard for the last week");
                    mainAnchorBuilder.build().show(view, InfoPopup.Position.CENTER, true);
                }
            });

            View scoreHistoryInfo = findViewById(R.id.mainActivityScoreHistoryIcon);
            scoreHistoryInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoPopup.Builder mainAnchorBuilder = new InfoPopup.Builder(MainActivity.this);
                    // Same popup setup as the leaderboard icon, with different text.
                    mainAnchorBuilder.anchor(view, 0, view.getMeasuredHeight() / -2, true);
                    mainAnchorBuilder.text("Latest score changes by gamers");
                    mainAnchorBuilder.build().show(view, InfoPopup.Position.CENTER, true);
                }
            });

            // Crash reports kept from earlier runs are sent now.
            ErrorReporter.getInstance().sendUnsentReports();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt on each invalidateOptionsMenu call, so the login state is checked
        // again each time.
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        ApiClient apiClient = new ApiClient(getApplicationContext());
        // Logged-in users get usermainmenu and others get mainmenu; the search item is added to
        // either.
        if (apiClient.isLoggedIn()) {
            Log.i("GOT USER ID", "OK!");
            inflater.inflate(R.menu.usermainmenu, menu);
        } else {
            inflater.inflate(R.menu.mainmenu, menu);
        }
        inflater.inflate(R.menu.item_search, menu);
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) menu.findItem(R.id.itemSearchMenuOpen).getActionView();
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submitted query opens PowerSearch2 with the text in the "query" extra.
                Intent searchIntent = new Intent(MainActivity.this, PowerSearch2.class);
                searchIntent.putExtra("query", s);
                MainActivity.this.startActivity(searchIntent);
                // Returning false leaves the default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        // true makes the menu show.
        return true;
    }

    @Override
    public void onDestroy() {
        // Only the default; StartupTask needs no cleanup here because it holds the activity
        // weakly.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each branch handles one menu id; an unmatched id still reaches super and the method
        // returns true.
        if (id == R.id.mainMenuLoginButton) {
            Intent openLoginPage = new Intent(this, LoginActivity.class);
            startActivity(openLoginPage);
        } else if (id == R.id.mainMenuSelmeLioSettings) {
            Intent openSettingsPage = new Intent(this, SelmeLioSettings.class);
            startActivity(openSettingsPage);
        } else if (id == R.id.mainMenuLogoutButton) {
            ApiClient logout = new ApiClient(getApplicationContext());
            // Logout removes the three stored login keys, each in its own apply; the next
            // isLoggedIn check on a new ApiClient sees the change.
            logout.getPrefs().edit().remove("userId").apply();
            logout.prefs.edit().remove("username").apply();
            logout.prefs.edit().remove("validationToken").apply();
            // Rebuilds the options menu and the drawer so they show the logged-out state right
            // away.
            invalidateOptionsMenu();
            setupNavigationDrawer(R.id.mainNavMenu, R.id.drawerLayout, R.id.toolbarHome);
        } else if (id == R.id.mainMenuEditProfile) {
            ApiClient api = new ApiClient(getApplicationContext());
            // The profile editor opens only if requireLoginContext returns true, and it receives
            // the stored user id.
            if (api.requireLoginContext(getApplicationContext(), R.string.login_is_required_edit_profile)) {
                Intent u = new Intent(this, UserProfileEditor.class);
                u.putExtra("user", api.getUserId());
                startActivity(u);
            }
        }
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the counters each time the screen returns, so changes made in the timeline or
        // onboarding screens show up here.
        loadReleaseCounts();
    }

    @Override
    public void onStart() {
            // Only the default; all setup is done in onCreate and onResume.
            super.onStart();
    }
}
