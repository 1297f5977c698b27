/*
 * A CoordinatorLayout that shows a paged, filterable list of items, which an ItemBrowserLoader
 * fetches into a RecyclerView. Filter state lives in public fields and in the shared queryParams
 * JSON object: sort type and direction, tag choices, release bounds, search text, and the backlog
 * and device filters. The bottom navigation, the search dialog and its listener classes change
 * that state and then call reloadItems. reloadItems writes the state into queryParams and passes
 * it to loadBrowser, which sets the sort keys, wires the loader callbacks that switch the progress
 * and nothing-found views, and starts loading. init runs inside both constructors because it
 * creates the loader and finds the views that every other method uses.
 */
package co.selmelio.genesis.ux.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.ItemTypeConfig;
import app.itembrowser.ItemBrowserLoader;
import debug.DebugLog;
import logging.ErrorLogger;
import app.itembrowser.filter.DeviceSearchQueryListener;
import app.itembrowser.filter.DialogSubmitQueryListener;
import app.itembrowser.filter.DismissDialogClickListener;
import app.itembrowser.filter.EndReleaseDateClickListener;
import app.itembrowser.filter.PlatformItemsCallback;
import app.itembrowser.filter.SearchFilterApplyClickListener;
import app.itembrowser.filter.StartReleaseDateClickListener;
import app.itembrowser.filter.TabFlipperListener;
import app.itembrowser.filter.TagListCallback;
import app.itembrowser.filter.TagListPlainCallback;
import app.itembrowser.filter.TagSearchQueryListener;
import app.itembrowser.filter.ToggleFiltersClickListener;
import app.browse.GameItem;
import reporting.ErrorReporter;
import resources.Styleable;

import co.selmelio.genesis.SelmeLioSettings;
import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.tags.PostTagView;
import co.selmelio.genesis.user_console_changer;
import co.selmelio.genesis.ux.view.NothingFoundView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.tabs.TabLayout;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the filter dialog and the bottom navigation feed one request: they change fields here, and
 * reloadItems turns those fields into query keys.
 */
public class ItemBrowser extends CoordinatorLayout  {

    /**
     * Called with each successful response, after the browser has hidden its own progress and
     * empty views; it may stay null.
     */
    public ItemBrowserLoader.ResultListener itemsFoundListener;
    /**
     * Gives the per-type default sort, and the optional "sortOrder" entry, for a bType key.
     */
    public ItemTypeConfig itemTypeConfig;

    public Context context;
    public View root;
    public View progressView;
    public BottomNavigationView bottomNav;
    public RecyclerView recyclerView;
    public View loadingIndicator;
    public ItemBrowserLoader loader;
    public NothingFoundView nothingFoundView;

    /**
     * Replaced by each loadBrowser call; reloadItems reads it back so a reload hits the same
     * endpoint.
     */
    public String url = "item/search/index.php";
    public Map<String, String> params = new HashMap<>();
    /**
     * Written into queryParams by reloadItems. When the params given to loadBrowser carry "bType",
     * that value overwrites this field.
     */
    public String bType;
    public String query;

    /**
     * Sent as "pageNo" on every reload.
     */
    public int pageNo = 0;
    /**
     * One object that lasts across reloads, so a key stays until some code removes it. This is why
     * each optional filter in reloadItems either puts its key or removes it.
     */
    public final JSONObject queryParams = new JSONObject();

    public String backlogUserId;
    public String startRelease;
    public String endRelease;
    public boolean ranked = false;
    /**
     * Maps a tag to on or off. A tag toggled to the third state is removed from the map rather
     * than stored. A non-empty map becomes the "tags" array.
     */
    public final Map<String, TriStateToggleButton.ToggleStatus> tagSelections = new ArrayMap<>();

    /**
     * Title and message used for any loader error other than the backlog and console cases.
     */
    public String nothingFoundTitle = "No Items Found";
    public String nothingFoundMessage = "We couldn't find anything here. Change some options and try again.";

    /**
     * Read only by showSearchDialog. The date tab opens when minValue is above zero or maxValue is
     * below zero, so both at zero counts as no range set.
     */
    public long minValue = 0;
    public long maxValue = 0;
    /**
     * loadBrowser maps this to the "sort" key. standard lets loadBrowser replace it with the sort
     * configured for the bType.
     */
    public SortType sortType;
    public boolean sortAscending = false;

    /**
     * Direction flags set by the scroll listener in init. At most one of the two is true after a
     * change.
     */
    public boolean scrolledDown = false;
    public boolean scrolledUp = false;

    public enum BacklogStatus { following, playing, completed, dropped }
    /**
     * Sent as "backlogTypes" only after the backlog tab is chosen. The reload indicator checks
     * only that the key is present.
     */
    public final List<ItemBrowser.BacklogStatus> backlogTypes = new ArrayList<>();

    /**
     * reloadItems sends the constant's name as "sort"; loadBrowser then rewrites or removes that
     * key.
     */
    public enum SortType { recent, relevant, updated, best, worst, release, popular, standard }



    /**
     * Used for XML inflation. init runs first so that loader.adapter exists before the attribute
     * read sets actionsType. The attribute at index 1 defaults to 0.
     */
    public ItemBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ITEM_BROWSER);

        boolean viewItem = a.getBoolean(2, true);
        boolean editItem = a.getBoolean(0, true);

        loader.adapter.actionsType = a.getInt(1, 0);

        // A TypedArray must be recycled once read.
        a.recycle();

        // Overrides the sort that init chose. standard lets loadBrowser swap in the configured
        // sort once it sees a bType. The constructor without attributes skips this and keeps
        // init's choice.
        sortType = ItemBrowser.SortType.standard;
    }

    /**
     * Programmatic construction: no attributes are read, and sortType stays as init set it.
     */
    public ItemBrowser(Context context) {
        super(context, null);
        init(context);
    }

    /**
     * Sets up the views, the loader, the FAB and bottom-nav handlers, and the first sort state.
     * Every other method relies on the fields filled here.
     */
    public final void init(Context context) {
        ErrorReporter.getInstance().log("ItemBrowserInit");

        this.context = context;
        // Passing this as the parent attaches the inflated layout to the browser itself.
        root = inflate(context, R.layout.item_browser, this);
        recyclerView = root.findViewById(R.id.uxItemBrowserRecyclerView);
        itemTypeConfig = new ItemTypeConfig(context);

        // The loader is built from the Activity behind the context, or from null when the context
        // chain has none.
        loader = new ItemBrowserLoader(getActivity(context));
        loader.adapter.actionsType = 0;
        loader.adapter.mode = R.id.itemBrowserRoot;

        loader.prefetchEnabled = true;

        this.findViewById(R.id.itemBrowserFABOSettings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(context, SelmeLioSettings.class);
                context.startActivity(intent);
            }
        });

        // At the top of the list canScrollVertically(-1) is false, so the flags stay as they were.
        // Otherwise only a jump of more than 50 pixels flips them. For example, dy 60 while not
        // scrolledDown sets scrolledDown and clears scrolledUp, while dy 30 changes nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.canScrollVertically(-1)) {
                    if (dy > 50 && !scrolledDown) {
                        scrolledDown = true;
                        scrolledUp = false;
                    }
                    else if (dy < -50 && !scrolledUp) {
                        scrolledDown = false;
                        scrolledUp = true;
                    }
                }
            }
        });



        bottomNav = findViewById(R.id.itemBrowserBottomNav);
        // The backlog and device filters each remove the other's key, so at most one is active.
        // "All" removes both. The handler returns true in every branch, including when the login
        // prompt shows instead of a reload.
        bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.browserFilterAll) {
                    // Clears both filter keys; the next reload then hides both indicators.
                    backlogTypes.clear();
                    queryParams.remove("userPlatforms");
                    queryParams.remove("backlogTypes");

                    reloadItems();
                }
                else if (item.getItemId() == R.id.browserFilterBacklog) {
                    if (loader.isLoggedIn()) {
                        backlogTypes.clear();
                        backlogTypes.add(BacklogStatus.following);
                        backlogTypes.add(BacklogStatus.completed);
                        backlogTypes.add(BacklogStatus.dropped);
                        backlogTypes.add(BacklogStatus.playing);

                        try {
                            // Stores the list object under "backlogTypes". A failure here is only
                            // printed, and the reload still runs.
                            queryParams.put("backlogTypes", backlogTypes);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        queryParams.remove("userPlatforms");

                        reloadItems();
                    }
                    else {
                        // prompt that user need to login
                        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
                        alert.setTitle("Login Or Sign Up");
                        alert.setMessage("Track gaming releases, filter posts, and show off your gaming progress with the Questly.example Backlog");
                        alert.setPositiveButton("Join", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                Intent joinActivity = new Intent(context, LoginActivity.class);
                                context.startActivity(joinActivity);
                            }
                        });
                        alert.setNegativeButton("Later", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        alert.show();
                    }
                }
                else if (item.getItemId() == R.id.browserFilterDevices) {
                    if (loader.isLoggedIn()) {
                        backlogTypes.clear();
                        queryParams.remove("backlogTypes");
                        try {
                            // The device filter is a flag; reloadItems shows the devices indicator
                            // while this key exists.
                            queryParams.put("userPlatforms", true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        reloadItems();
                    }
                    else {
                        // prompt that user need to login
                        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
                        alert.setTitle("Login Or Sign Up");
                        alert.setMessage("You can filter based on the gaming devices and platforms you choose.");
                        alert.setPositiveButton("Join", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                Intent joinActivity = new Intent(context, LoginActivity.class);
                                context.startActivity(joinActivity);
                            }
                        });
                        alert.setNegativeButton("Later", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        alert.show();
                    }
                }

                return true;
            }
        });

        findViewById(R.id.itemBrowserFABOSearch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog(ItemBrowser.this);
            }
        });

        progressView = root.findViewById(R.id.uxItemBrowserBrowserProgress);
        nothingFoundView = root.findViewById(R.id.uxItemBrowserNotFound);

        // bType has no initializer and init runs inside the constructors, so this lookup uses
        // bType's value at construction time.
        if (itemTypeConfig.getSort(bType) == null) {
            sortType = ItemBrowser.SortType.updated;
            Log.i("ITEMBROWSER_SORT", "Using default sort since it's not defined in b_types.json: " + sortType);
        }
        else {
            sortType = itemTypeConfig.getSort(bType);

            boolean asc = false;
            if (itemTypeConfig.configs.get(bType) != null) {
                try {
                    if (itemTypeConfig.configs.get(bType).has("sortOrder")) {
                        // matches needs the whole string to equal "asc", so "ASC" or "ascending"
                        // leave the order descending.
                        asc = itemTypeConfig.configs.get(bType).getString("sortOrder").matches("asc");
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            sortAscending = asc;

            Log.i("ITEMBROWSER_SORT", "Loaded custom sort: " + sortType + " for: " + bType + " ASC?" + sortAscending);
        }

        // All four statuses are preloaded, but they reach the request only when the backlog tab
        // puts them.
        backlogTypes.add(BacklogStatus.following);
        backlogTypes.add(BacklogStatus.completed);
        backlogTypes.add(BacklogStatus.dropped);
        backlogTypes.add(BacklogStatus.playing);

        loadingIndicator = root.findViewById(R.id.itemBrowserSubLoadingIndicator);

        // Hidden until loadBrowser shows it; the result and error callbacks hide it again.
        progressView.setVisibility(View.GONE);
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setBacklogUser(String userId) {
        this.backlogUserId = userId;
    }

    public void setQuery(String q) {
        this.query = q;
    }



    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity. Returns null for a
     * null context or for a chain that ends without one.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper)context).getBaseContext() );
        }
        return null;
    }

    /**
     * Hides the empty state and inserts the item where the user is looking. For example, if
     * position 5 is the first visible one, the new item takes index 5 and the old item 5 moves to
     * 6. With no layout manager or no visible row (position -1), it goes to index 0.
     */
    public void addItem(GameItem gameItem) {
        nothingFoundView.setVisibility(GONE);
        this.findViewById(R.id.uxItemBrowserNotFoundContainer).setVisibility(GONE);

        // insert at the first visible position, or at the top
        if (loader.recyclerView.getLayoutManager() != null && ((LinearLayoutManager) loader.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 0) {
            int position = ((LinearLayoutManager) loader.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            loader.itemList.add(position, gameItem);
            loader.adapter.submitList(loader.itemList);
        }
        else {
            loader.itemList.add(0, gameItem);
            loader.adapter.submitList(loader.itemList);
        }
    }

    public void setItemsFoundInterface(ItemBrowserLoader.ResultListener itemsFoundListener) {
        this.itemsFoundListener = itemsFoundListener;
    }

    /**
     * Flattens the release entries of every loaded item in list order. Returns an empty list when
     * nothing is loaded.
     */
    public List<GameItem.ReleaseEntry> getItemReleaseDates() {
        ArrayList<GameItem.ReleaseEntry> releaseDates = new ArrayList<>();
        for (int i = 0; i < loader.itemList.size(); i++) {
            releaseDates.addAll(loader.itemList.get(i).releases);
        }
        return releaseDates;
    }

    /**
     * The queryParams parameter hides the field. reloadItems passes the field itself, so there the
     * merge below copies keys onto themselves. For other callers, keys are merged into the field
     * while the sort keys below go into the parameter object.
     */
    public void loadBrowser(String url, JSONObject queryParams) {
        this.url = url;

        ErrorReporter.getInstance().log("ItemBrowserLoad: " + url);

        loader.browserUrl = url;
        loader.browserParams = queryParams;
        // The adapter receives the same URL and params as the loader, under its own field names.
        loader.adapter.userName = url;
        loader.adapter.userPrefs = queryParams;

        Log.i("ITEMBROWSER", "Set browserUrl: " + url);
        Log.i("VIEWITEM", "GOT URL: " + url);

        // A key whose value cannot be read is skipped silently.
        Iterator<String> it = queryParams.keys();
        String key;
        while (it.hasNext()) {
            key = it.next();
            try {
                this.queryParams.put(key, queryParams.get(key));
            }
            catch (JSONException ex) { }
        }

        if (loader == null) {
            loader = new ItemBrowserLoader(getActivity(context));
        }

        // Only turns showParents on; a false ranked leaves the adapter's setting as it was.
        if (ranked) {
            loader.adapter.showParents = ranked;
        }

        // Stays visible until the result or error listener below hides it.
        progressView.setVisibility(View.VISIBLE);
        loader.clearOnLoad = true;

        // A configured sort for bType replaces the standard sort before the sort key is written.
        if (sortType == SortType.standard && queryParams.has("bType")) {
            // has() has already checked the key, so optString returns its actual value here.
            ItemBrowser.SortType configSort = itemTypeConfig.getSort(queryParams.optString("bType"));
            if (configSort != null) {
                sortType = configSort;
            }
        }

        try {
            // Maps the sort to the server key. For example, release becomes "allRelease", and
            // recent, updated, popular and standard remove "sort". When reloadItems is the caller,
            // this overwrites the enum name it wrote just before.
            switch (sortType.toString()) {
                case "worst":
                    queryParams.put("sort", "worst");
                    break;

                case "best":
                    queryParams.put("sort", "best");
                    break;

                case "release":
                    queryParams.put("sort", "allRelease");
                    break;

                case "relevant":
                    queryParams.put("sort", "relevant");
                    break;

                default:
                    queryParams.remove("sort");
                    break;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // "sortAsc" is present only for ascending order; descending is the absence of the key.
            if (sortAscending) {
                queryParams.put("sortAsc", true);
            }
            else {
                queryParams.remove("sortAsc");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // bType's configured sort was already applied before the sort key above was written.
        if (queryParams.has("bType")) {
            try {
                // From here on the request's bType wins over setbType for later reloads, because
                // reloadItems writes this field back.
                bType = queryParams.getString("bType");

                // check for setup custom sort
                ItemBrowser.SortType customSort = itemTypeConfig.getSort(bType);
                // Takes effect only while sortType is still standard; any other sort the caller
                // chose is kept.
                if (customSort != null && sortType == SortType.standard) {
                    sortType = customSort;
                    Log.i("ITEMBROWSER_SORT", "Loaded sort " + sortType + " for " + bType + " from b_types.json");
                }
                else {
                    Log.i("ITEMBROWSER_SORT", "USING SORT: " + sortType);
                }
            }
            catch (Exception ex) {
                ErrorLogger.logError(ex);
            }

            try {
                // check if item browser is for games and show the filter-on-device option
                switch (bType) {
                    case "game":
                    case "games":
                    case "1":
                        bottomNav.getMenu().findItem(R.id.browserFilterDevices).setVisible(true);
                        break;

                    default:
                        bottomNav.getMenu().findItem(R.id.browserFilterDevices).setVisible(false);
                        break;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Hides the secondary indicator on every loading change, whichever way it goes.
        loader.loadingListener = new ItemBrowserLoader.LoadingListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                loadingIndicator.setVisibility(View.GONE);
            }
        };

        // Clears the progress and both empty views before forwarding, so a result that follows an
        // error removes the error screen.
        loader.resultListener = new ItemBrowserLoader.ResultListener() {
            @Override
            public void onResult(JSONObject response) {
                progressView.setVisibility(View.GONE);
                nothingFoundView.setVisibility(GONE);
                findViewById(R.id.uxItemBrowserNotFoundContainer).setVisibility(GONE);

                if (itemsFoundListener != null) {
                    itemsFoundListener.onResult(response);
                }
            }
        };

        // Shows the empty container and chooses its text from the error type. clearButtons runs in
        // every branch, so repeated errors do not pile up buttons.
        loader.errorListener = new ItemBrowserLoader.ErrorListener() {
            @Override
            public void onError(String errorType) {
                findViewById(R.id.uxItemBrowserNotFoundContainer).setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);

                Log.i("ITEMBROWSER", "NOTHING FOUND FOR: " + url);

                switch(errorType) {
                    case "no_backlog":
                        nothingFoundView.setTitleAndMessage("Empty Backlog", "You haven't added any games to your backlog yet. Add games whenever you see the backlog icon.");
                        nothingFoundView.clearButtons();
                        nothingFoundView.setVisibility(View.VISIBLE);
                        break;

                    case "no_consoles":
                        nothingFoundView.clearButtons();
                        nothingFoundView.setTitleAndMessage("No Consoles", "You haven't set up your consoles and platforms yet.");
                        nothingFoundView.addButton("Edit Platforms", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, user_console_changer.class);
                                // NEW_TASK lets the start succeed when the context is not an
                                // Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                        nothingFoundView.setVisibility(View.VISIBLE);
                        break;

                    default:
                        nothingFoundView.setTitleAndMessage(nothingFoundTitle, nothingFoundMessage);
                        nothingFoundView.clearButtons();
                        nothingFoundView.setVisibility(View.VISIBLE);
                }

                progressView.setVisibility(View.GONE);
            }
        };

        Log.i("ITEMBROWSER", "Set nothing found listener");

        // Starts the request with the same URL and params object that was just prepared.
        loader.loadBrowser(recyclerView, url, queryParams);
    }

    /**
     * Stored only; loadBrowser applies it on the next load.
     */
    public void setRanked(boolean skipFollowingItem) {
        this.ranked = skipFollowingItem;
    }

    /**
     * The bottom app bar and the expandable FAB are always shown or hidden together.
     */
    public void setBottomBarVisible(boolean enable) {
        if (enable) {
            findViewById(R.id.itemBrowserBottomAppBar).setVisibility(View.VISIBLE);
            findViewById(R.id.itemBrowserExandbleFAB).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.itemBrowserBottomAppBar).setVisibility(View.GONE);
            findViewById(R.id.itemBrowserExandbleFAB).setVisibility(View.GONE);
        }
    }

    /**
     * Passed straight to the loader, so it must be set after init has created the loader.
     */
    public void setOnSwitchChangeListener(ItemBrowserLoader.ReleaseEditorCallback listener) {
        loader.releaseCallback = listener;
    }

    public void setLayoutType(int mode) {
        loader.viewType = mode;
    }

    // Shows the search and filter dialog.
    public static void showSearchDialog(ItemBrowser browser) {
        // The "Recent" radio stands for the updated sort and for the recent sort it sets.
        SortType tmpSortType = ItemBrowser.SortType.updated;

        // Created after the positive button is set with setButton, on the dialog rather than the
        // builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(browser.context);
        builder.setTitle("Search")
                // Inflated with the browser's own (AppCompat-themed) context, which its SearchView needs.
                .setView(View.inflate(browser.context, R.layout.item_browser_toolbar, null))
                .setNegativeButton("Cancel", new DismissDialogClickListener(browser));
        final AlertDialog alert = builder.create();

        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Search", new SearchFilterApplyClickListener(browser, alert));
        // A dialog's content views exist only after show(), so all the alert.findViewById lookups
        // come after this.
        alert.show();
        // Lets the dialog shrink when the keyboard opens, so the search fields stay visible.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ViewFlipper filterListFlipper = (ViewFlipper) alert.findViewById(R.id.itemBrowserViewFlipper);
        TabLayout tabLayout = alert.findViewById(R.id.itemBrowserTabLayout);
        tabLayout.addOnTabSelectedListener(new TabFlipperListener(browser, filterListFlipper));

        Log.i("SORTTYPE", browser.sortType + " ");

        // start sort filters, if there's non-default set
        if (!(browser.sortType == ItemBrowser.SortType.updated)) {
            filterListFlipper.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.getTabAt(0).select();
        }

        // start tag filters, if there's tags set
        if (browser.tagSelections.size() > 0) {
            filterListFlipper.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.getTabAt(1).select();
        }

        // start search date filters, if a range is set
        if ((browser.minValue > 0 || browser.maxValue < 0)) {
            filterListFlipper.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.getTabAt(2).select();
        }

        try {
            // Only a non-empty id array opens the device tab; an empty array leaves the other tabs
            // as chosen.
            if (browser.queryParams.has("platformItemIds")) {
                if (browser.queryParams.getJSONArray("platformItemIds").length() > 0) {
                    // start device filters, if there's devices set
                    filterListFlipper.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.getTabAt(3).select();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }


        // the device tab only applies to games
        try {
            // Only "game", "games" and "1" keep tab 3 here. A missing bType, or any other value,
            // goes to the call below.
            if (!browser.queryParams.has("bType") || !(browser.queryParams.getString("bType").matches("game|games|1"))) {
                // Runs after the device-tab selection above, so for other item types that tab is
                // removed even if it was just selected.
                tabLayout.removeTabAt(3);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // restore sorting presets
        if (browser.sortType == tmpSortType || browser.sortType == ItemBrowser.SortType.recent) {
            ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortRecent)).setChecked(true);
        }
        // The best, worst and release sorts each check their own radio. relevant, popular and
        // standard leave every radio unchecked.
        if (browser.sortType == ItemBrowser.SortType.best) {
            ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortBest)).setChecked(true);
        }
        if (browser.sortType == ItemBrowser.SortType.worst) {
            ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortWorst)).setChecked(true);
        }
        if (browser.sortType == ItemBrowser.SortType.release) {
            ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortRelease)).setChecked(true);
        }

        // add listeners that update dialog interface
        ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortRecent)).setOnCheckedChangeListener(new RecentSortListener(browser));
        ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortBest)).setOnCheckedChangeListener(new BestSortListener(browser));
        ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortWorst)).setOnCheckedChangeListener(new WorstSortListener(browser));
        ((RadioButton)alert.findViewById(R.id.itemBrowserToolbarSortRelease)).setOnCheckedChangeListener(new ReleaseSortListener(browser));

        if (browser.startRelease != null) {
            ((Button)alert.findViewById(R.id.itemBrowserFilterStartRelease)).setText("After: " + browser.startRelease);
        }
        // The date picker listeners receive the dialog, so they can update these buttons.
        alert.findViewById(R.id.itemBrowserFilterStartRelease).setOnClickListener(new StartReleaseDateClickListener(browser, alert));

        if (browser.endRelease != null) {
            ((Button)alert.findViewById(R.id.itemBrowserFilterEndRelease)).setText("Before: " + browser.endRelease);
        }
        alert.findViewById(R.id.itemBrowserFilterEndRelease).setOnClickListener(new EndReleaseDateClickListener(browser, alert));

        // The options button toggles the tab strip and the filter pages together.
        alert.findViewById(R.id.itemBrowserSearchOptions).setOnClickListener(new ToggleFiltersClickListener(browser, tabLayout, filterListFlipper));

        SearchView searchBox = (SearchView) alert.findViewById(R.id.itemBrowserFilterSearch);
        // Submitting text in the main search box goes through this listener, which holds both the
        // browser and the dialog.
        searchBox.setOnQueryTextListener(new DialogSubmitQueryListener(browser, alert));
        // Prefills the last query; false fills the box without submitting it.
        if (browser.query != null) {
            searchBox.setQuery(browser.query,false);
        }

        // create list of already selected tags
        LinearLayout layout = (LinearLayout) alert.findViewById(R.id.itemBrowserTagDialogItems);
        // Each existing tag is added at index 0, so the one iterated last ends up on top, above
        // any tags the callbacks add later.
        for (java.util.Map.Entry<String, TriStateToggleButton.ToggleStatus> entry : browser.tagSelections.entrySet()) {
            View tView = browser.createTagView(entry.getKey(), entry.getValue());
            layout.addView(tView, 0);

            DebugLog.log(new StringBuilder().append("Adding existing: "), entry.getKey(), "FOUNDTAGS");
        }

        // No request is made here; this client is handed to TagSearchQueryListener, and its
        // results go to TagListCallback.
        ApiClient apiClient = new ApiClient(browser.context.getApplicationContext());
        apiClient.responseListener = new TagListCallback(browser, layout);

        SearchView tagListSearchBox = (SearchView) alert.findViewById(R.id.itemBrowserTagDialogSearch);
        tagListSearchBox.setOnQueryTextListener(new TagSearchQueryListener(browser, apiClient));

        // load device items to filter by in dialog
        ApiClient apiItemClient = new ApiClient(browser.context.getApplicationContext());
        // The device list is requested as soon as the dialog opens; the device search box reuses
        // the same client.
        apiItemClient.responseListener = new PlatformItemsCallback(browser, alert);
        apiItemClient.readApi(browser.context.getApplicationContext(), "/item/search/index.php?bType=2&lightResults=true");

        ((SearchView) alert.findViewById(R.id.itemBrowserFilterDeviceSearch)).setOnQueryTextListener(new DeviceSearchQueryListener(browser, alert, apiItemClient));

        // load trending tags
        ApiClient trendingTagsClient = new ApiClient(browser.context.getApplicationContext());
        // Trending tags are loaded into the same layout as the selected tags.
        trendingTagsClient.responseListener = new TagListPlainCallback(browser, layout);
        trendingTagsClient.readApi(browser.context.getApplicationContext(), "item/tags/trending.php");
    }

    /**
     * Stored only; the new sort is sent on the next reload.
     */
    public void setSortType(ItemBrowser.SortType enumSortType) {
        this.sortType = enumSortType;
    }

    /**
     * Maps a sort menu id to a SortType and reloads. An unknown id keeps the current sort but
     * still selects the id and reloads.
     */
    public void setSelected(int menuId) {
        if (menuId == R.id.itemBrowserMenuRecent) {
            sortType = ItemBrowser.SortType.recent;
        }
        else if (menuId == R.id.itemBrowserMenuBest) {
            sortType = ItemBrowser.SortType.best;
        }
        else if (menuId == R.id.itemBrowserMenuWorst) {
            sortType = ItemBrowser.SortType.worst;
        }
        else if (menuId == R.id.itemBrowserMenuRelevancy) {
            sortType = ItemBrowser.SortType.relevant;
        }
        else if (menuId == R.id.itemBrowserMenuRelease) {
            sortType = ItemBrowser.SortType.release;
        }

        bottomNav.setSelectedItemId(menuId);

        reloadItems();
    }
    public void setBottomSortOnNavigationListener(BottomNavigationView.OnNavigationItemSelectedListener listener) {
    }

    /**
     * Used on the next reloadItems, which writes it into queryParams.
     */
    public void setbType(String bType) {
        Log.i("ITEMBROWSER", "SETY BYTYPE: " + bType);
        this.bType = bType;
    }

    /**
     * Resets the loader, updates the filter indicators, writes every filter field into the shared
     * queryParams, adds the user credentials, and hands off to loadBrowser.
     */
    public void reloadItems() {
        loader.reset();

        // update filter item options
        try {
            if (queryParams.has("backlogTypes")) {
                findViewById(R.id.itemBrowserIndicatorBacklog).setVisibility(VISIBLE);
            }
            else {
                findViewById(R.id.itemBrowserIndicatorBacklog).setVisibility(GONE);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // An empty query counts as no query for the search indicator, but the request still sends
        // "q" as an empty string.
        if (query == null || query.length() == 0) {
            findViewById(R.id.itemBrowserFilterSearch).setVisibility(GONE);
        }
        else {
            TextView viewFilter = findViewById(R.id.itemBrowserFilterSearch);
            viewFilter.setText(query);

            viewFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSearchDialog(ItemBrowser.this);
                }
            });

            viewFilter.setVisibility(VISIBLE);
        }

        if (queryParams.has("userPlatforms")) {
            findViewById(R.id.itemBrowserIndicatorDevices).setVisibility(VISIBLE);
        }
        else {
            findViewById(R.id.itemBrowserIndicatorDevices).setVisibility(GONE);
        }

        ErrorReporter.getInstance().log("ItemBrowserLoadItems");

        try {

            // The enum name is written first; loadBrowser then rewrites or removes it.
            queryParams.put("sort", sortType.toString());

            if (backlogUserId != null) {
                queryParams.put("backlogUserId", backlogUserId);
            }
            else {
                queryParams.remove("backlogUserId");
            }


            // add options that are always included
            if (endRelease == null) {
                queryParams.remove("endRelease");
            }
            else {
                queryParams.put("endRelease", endRelease);
            }

            if (startRelease == null) {
                queryParams.remove("startRelease");
            }
            else {
                queryParams.put("startRelease", startRelease);
            }

            // Putting a null value removes the key, so with no bType the request carries none and
            // loadBrowser skips its bType handling.
            queryParams.put("bType", bType);

            // add search-text -> set/clear in filter
            if (query == null) {
                queryParams.remove("q");
            }
            else {
                queryParams.put("q", query);
            }

            queryParams.put("pageNo", pageNo);



            // Example: {rpg: on, horror: off} becomes ["+rpg", "-horror"], and the tags indicator
            // is shown.
            if (tagSelections.size() > 0) {
                JSONArray arr = new JSONArray();

                findViewById(R.id.itemBrowserIndicatorTags).setVisibility(View.VISIBLE);

                // Each choice is sent as "+tag" (on) or "-tag" (off), as the tags extra writes them.
                for (Map.Entry<String, TriStateToggleButton.ToggleStatus> entry : tagSelections.entrySet()) {
                    arr.put((entry.getValue() == TriStateToggleButton.ToggleStatus.on ? "+" : "-") + entry.getKey());
                }

                queryParams.put("tags", arr);
            }
            else {
                queryParams.remove("tags");
                findViewById(R.id.itemBrowserIndicatorTags).setVisibility(View.GONE);
            }

            // These locals point to the same field objects; they are not copies.
            String url = this.url;

            JSONObject queryParams = this.queryParams;

            // make sure logged in user screens load with user-validation
            try {
                // Credentials are refreshed on each reload. If either call fails, the request goes
                // ahead without them.
                queryParams.put("userValidationId", loader.getUserId());
                queryParams.put("userValidationToken", loader.getValidationToken());
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }

            // perform actual loading
            loadBrowser(url, queryParams);
        } catch (Exception e) {
            // An exception anywhere in the block skips loadBrowser, so the loader stays reset and
            // no request is made.
            e.printStackTrace();
        }
    }

    /**
     * Stops a running parse once the view leaves the window; cancel(true) allows the task to be
     * interrupted.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (loader != null && loader.parseTask != null) {
            loader.parseTask.cancel(true);
        }
    }

    /**
     * Builds one tag row whose three-state toggle writes to tagSelections. The change is sent only
     * on the next reload. The middle state removes the tag, so it is neither included nor
     * excluded.
     */
    public final View createTagView(final String tag, TriStateToggleButton.ToggleStatus status) {
        LinearLayout tView = new LinearLayout(context);
        inflate(context, R.layout.item_browser_tag_dialog_item, tView);
        ((TextView) tView.findViewById(R.id.itemBrowserTagDialogItemName)).setText(tag);
        TriStateToggleButton tTri = tView.findViewById(R.id.itemBrowserTagDialogItemTristate);
        tTri.setToggleStatus(status);
        tTri.setOnToggleChanged(new TriStateToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(TriStateToggleButton.ToggleStatus toggleStatus, boolean booleanToggleStatus, int toggleIntValue) {
                if (toggleStatus == TriStateToggleButton.ToggleStatus.off) {
                    tagSelections.put(tag, TriStateToggleButton.ToggleStatus.off);
                } else if (toggleStatus == TriStateToggleButton.ToggleStatus.on) {
                    tagSelections.put(tag, TriStateToggleButton.ToggleStatus.on);
                } else {
                    tagSelections.remove(tag);
                }
            }
        });
        return tView;
    }

    /**
     * Returns the loader's own list, so changes made through it alter what the loader holds.
     */
    public List<GameItem> getItems() {
        return loader.itemList;
    }
}
