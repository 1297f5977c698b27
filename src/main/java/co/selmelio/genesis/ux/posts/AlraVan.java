/*
 * Builds a filterable post feed inside a CoordinatorLayout. init inflates post_browser, looks up
 * the recycler, indicators and FABs, creates the AlraVan2 loader and wires the scroll, click and
 * bottom navigation handlers. Filter state lives in public fields (query, tags, postTypes,
 * sortMode, filterFollowed, filterDiscussions, itemId, userId). showSearchDialog edits that state
 * through listener objects, and refreshPosts turns it into a JSON request with buildQuery, clears
 * the loader with resetAdapter and binds the recycler. The bottom navigation writes the backlog
 * and platforms keys of filterParams directly, and those keys survive buildQuery because it
 * rewrites only the keys it owns.
 */
package co.selmelio.genesis.ux.posts;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.callbacks.MultiClickListener;
import app.callbacks.PostAdapter;
import enums.EnumUnboxing;
import debug.DebugLog;
import alravan.CancelListener;
import app.alravan.CommentsToggleListener;
import app.alravan.ConfigLoadCallback;
import app.alravan.FilterPanelToggleListener;
import app.alravan.FilterResetListener;
import app.alravan.FollowedFilterListener;
import app.alravan.NewsFilterListener;
import app.alravan.AlraVanCallback;
import app.alravan.PostFilterListener;
import alravan.QueryTextListener;
import app.alravan.ReviewsFilterListener;
import app.alravan.SearchQueryListener;
import app.alravan.SortModeOneListener;
import app.alravan.SortModeThreeListener;
import app.alravan.SortModeTwoListener;
import app.alravan.TabFlipListener;
import app.alravan.TagFilterListener;
import alravan.TagsLoadCallback;
import app.alravan.VideosFilterListener;
import app.posts.PostListRefresher;
import app.posts.AlraVan2;
import sort.SortModes;
import app.util.AppUtils;

import co.selmelio.genesis.SelmeLioSettings;
import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;
import co.selmelio.genesis.ux.view.NothingFoundView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View that inflates post_browser into itself and wires the filter dialog, the bottom navigation,
 * the FAB actions and the AlraVan2 loader. filterParams is the request object that buildQuery
 * rewrites before each load.
 */
public class AlraVan extends CoordinatorLayout {
    public static final int NONE = 0;
    public final Context context;
    /**
     * Loader created in init from the host activity; this view reads and sets its posts list,
     * inner adapter, page number, handler and listeners.
     */
    public AlraVan2 postsAdapter;
    public RecyclerView recyclerView;
    public View progressView;
    /**
     * Search text; null or empty drops the q key from the request and hides the search indicator
     * in refreshPosts.
     */
    public String query;
    public NothingFoundView nothingFoundView;
    /**
     * Counts as set in buildQuery and setItemId only when it is non-empty and not the exact text
     * "null"; the scroll handler and make-post FAB only check it against null.
     */
    public String itemId;

    public Button nothingFoundButton;
    /**
     * The scroll handler sets these two as a pair, so after the first fast scroll exactly one is
     * true; both start false.
     */
    public boolean bottomBarShown = false;
    public boolean bottomBarHidden = false;
    public View devicesIndicator;
    public View allIndicator;
    public View backlogIndicator;

    public boolean filterFollowed = false;
    public boolean selectionEnabled = true;
    /**
     * Selected tag strings; indexOfTag searches it, buildQuery copies it into the request when
     * non-empty, and refreshPosts shows it joined in the tags indicator.
     */
    public JSONArray tags = new JSONArray();
    /**
     * Replaced by the object buildQuery returns, and also written by the bottom navigation for
     * backlog and platforms.
     */
    public JSONObject filterParams = new JSONObject();
    public BottomNavigationView bottomNavView;
    public Activity activity;
    /**
     * init adds all four types; the dialog checks its type switches by membership here, and
     * buildQuery sends a copy as the postType array.
     */
    public final List<String> postTypes = new ArrayList<>();
    public String emptyTitle = "No Posts Found";
    public String emptyMessage = "Sorry, we couldn't find any posts";
    public String userId;
    /**
     * Passed through SortModes.toParam into the request; 2 is the starting value, the dialog opens
     * its sort tab only for other values, and setQuery turns 4 back into 2 when the query is
     * cleared to null.
     */
    public int sortMode = 2;
    public boolean filterDiscussions = false;
    public View.OnClickListener filterClickListener;
    /**
     * Zero means no fragment container has been set; setViewPostFragmentId passes a new id on to
     * the inner adapter.
     */
    public int viewPostFragmentId = 0;
    public View bottomSheetModal;
    public View expandableFab;

    /**
     * Without attributes no placeholder drawable is read; everything else is set up by init.
     */
    public AlraVan(Context context) {
        super(context, null);
        this.context = context;
        this.init(context);
    }
    /**
     * init runs first because postsAdapter, which receives the placeholder, is created there; any
     * exception while reading the attribute is printed and construction continues.
     */
    public AlraVan(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.init(context);
        try {
            TypedArray a = context.obtainStyledAttributes(attributeSet, AppUtils.IMAGE_ATTRS);
            int placeholderId = a.getResourceId(0, 0);
            // getResourceId returns the default 0 when the attribute is absent, so only a real
            // drawable id replaces the adapter's placeholder.
            if (placeholderId != 0) {
                Resources resources = getResources();
                Drawable placeholder = resources.getDrawable(placeholderId, context.getTheme());
                this.postsAdapter.adapter.placeholderDrawable = placeholder;
            }
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the search and filter dialog for the given browser. Each control is first
     * set from the browser's fields and then given a listener that writes back to them. The view
     * lookups come after show() because the dialog's content is installed when it is shown.
     */
    public static void showSearchDialog(AlraVan browser) {
        AlertDialog.Builder searchDialog = new AlertDialog.Builder(browser.context);
        searchDialog.setTitle("Search Posts").setView(R.layout.post_browser_toolbar)
                .setNegativeButton("Cancel", new CancelListener(browser));
        AlertDialog alert = searchDialog.create();
        // Reset and Search are set on the created dialog rather than the builder so that their
        // listeners can be handed the AlertDialog itself.
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Reset", new FilterResetListener(browser, alert));
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Search", new SearchQueryListener(browser, alert));
        alert.show();
        // Resizes the window when the keyboard opens so the search field and panel stay in view.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ViewFlipper filterOptions = alert.findViewById(R.id.alraVanViewFlipper);
        TabLayout filterTabs = alert.findViewById(R.id.alraVanFilterTabs);
        // Each of the three checks below opens the filter panel on the tab that holds a
        // non-default setting; later checks win, so with tags set the tags tab (index 2) ends up
        // selected even when sort or type filters are also active.
        if (browser.sortMode != 2) {
            filterOptions.setVisibility(View.VISIBLE);
            filterTabs.setVisibility(View.VISIBLE);
            filterTabs.getTabAt(0).select();
        }
        // The type tab counts as changed when followed or discussions is on, or when none of the
        // four known types is in postTypes; for example postTypes holding only news does not open
        // it by this clause, and an empty list does.
        if (browser.filterFollowed || browser.filterDiscussions || !(browser.postTypes.contains("news") || browser.postTypes.contains("reviews") || browser.postTypes.contains("videos") || browser.postTypes.contains("post"))) {
            Log.i("ALRAVAN", browser.postTypes.toString());
            filterOptions.setVisibility(View.VISIBLE);
            filterTabs.setVisibility(View.VISIBLE);
            filterTabs.getTabAt(1).select();
        }
        if (browser.tags.length()>0) {
            filterOptions.setVisibility(View.VISIBLE);
            filterTabs.setVisibility(View.VISIBLE);
            filterTabs.getTabAt(2).select();
        }
        ((Switch) alert.findViewById(R.id.alraVanFilterFollowed)).setOnCheckedChangeListener(new FollowedFilterListener(browser));
        ((Switch) alert.findViewById(R.id.alraVanFilterDiscussions)).setOnCheckedChangeListener(new CommentsToggleListener(browser));
        ((RadioButton) alert.findViewById(R.id.alraVanFilterSortRecent)).setOnCheckedChangeListener(new SortModeTwoListener(browser));
        ((RadioButton) alert.findViewById(R.id.alraVanFilterSortTrending)).setOnCheckedChangeListener(new SortModeOneListener(browser));
        ((RadioButton) alert.findViewById(R.id.alraVanFilterSortDiscussion)).setOnCheckedChangeListener(new SortModeThreeListener(browser));


        // Checks the radio that matches the ordinal EnumUnboxing returns for sortMode. Any other
        // ordinal leaves no radio checked.
        switch (EnumUnboxing.ordinal(browser.sortMode)) {
            case 0:
                ((RadioButton) alert.findViewById(R.id.alraVanFilterSortTrending)).setChecked(true);
                break;
            case 2:
                ((RadioButton) alert.findViewById(R.id.alraVanFilterSortDiscussion)).setChecked(true);
                break;
            case 1:
                ((RadioButton) alert.findViewById(R.id.alraVanFilterSortRecent)).setChecked(true);
                break;
        }
        ((Switch) alert.findViewById(R.id.alraVanFilterDiscussions)).setChecked(browser.filterDiscussions);
        ((Switch) alert.findViewById(R.id.alraVanFilterFollowed)).setChecked(browser.filterFollowed);
        ((Switch) alert.findViewById(R.id.alraVanFilterNews)).setChecked(browser.postTypes.contains("news"));
        ((Switch) alert.findViewById(R.id.alraVanFilterReviews)).setChecked(browser.postTypes.contains("reviews"));
        ((Switch) alert.findViewById(R.id.alraVanFilterVideos)).setChecked(browser.postTypes.contains("videos"));
        ((Switch) alert.findViewById(R.id.alraVanFilterAnnouncements)).setChecked(browser.postTypes.contains("post"));
        // The type switches get their listeners once they show the current types, so showing them
        // adds no type twice.
        ((Switch) alert.findViewById(R.id.alraVanFilterNews)).setOnCheckedChangeListener(new NewsFilterListener(browser));
        ((Switch) alert.findViewById(R.id.alraVanFilterReviews)).setOnCheckedChangeListener(new ReviewsFilterListener(browser));
        ((Switch) alert.findViewById(R.id.alraVanFilterVideos)).setOnCheckedChangeListener(new VideosFilterListener(browser));
        ((Switch) alert.findViewById(R.id.alraVanFilterAnnouncements)).setOnCheckedChangeListener(new PostFilterListener(browser));
        // The options header toggles the panel and tabs together, and each tab change flips the
        // ViewFlipper to the matching page.
        alert.findViewById(R.id.alraVanSearchOptions).setOnClickListener(new FilterPanelToggleListener(browser, filterOptions, filterTabs));
        filterTabs.addOnTabSelectedListener(new TabFlipListener(browser, filterOptions));
        ViewGroup tagList = alert.findViewById(R.id.alraVanSearchTags);
        // Trending tags are requested each time the dialog opens, and TagsLoadCallback receives
        // the response together with the list it fills.
        ApiClient tagLoader = new ApiClient(browser.context.getApplicationContext());
        tagLoader.responseListener = new TagsLoadCallback(browser, tagList);
        tagLoader.readApi(browser.context, "/post/tags/trending.php");
        SearchView filterSearch = (SearchView) alert.findViewById(R.id.alraVanSearchView);
        // Passing false fills the field without submitting, so opening the dialog starts no
        // search.
        if (browser.query != null) {
            filterSearch.setQuery(browser.query, false);
        }
        // Attached after the prefill so filling the field does not reach QueryTextListener.
        filterSearch.setOnQueryTextListener(new QueryTextListener(browser, alert));
    }

    /**
     * Inflates one tag switch row labelled with the tag and checked when the tag is already in
     * browser.tags.
     */
    public static View createTagItem(AlraVan browser, String tag) {
        View tagView = ViewGroup.inflate(browser.context, R.layout.tag_filter_dialog_item, null);
        Switch toggle = tagView.findViewById(R.id.tagFilterDialogItemSwitch);
        toggle.setText(tag);
        if (browser.indexOfTag(tag) >= 0) {
            toggle.setChecked(true);
        }
        // The listener is attached after the checked state is set, so the initial check does not
        // pass through TagFilterListener.
        toggle.setOnCheckedChangeListener(new TagFilterListener(browser, toggle));
       return tagView;
    }

    /**
     * Walks ContextWrapper base contexts recursively until it finds an Activity; returns null for
     * null input or when the chain ends in a context that is neither.
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public void setActiveUser(String userId) {
    }

    /**
     * Linear search by exact string equality; returns the first index, or -1 when absent. An entry
     * whose read throws is printed and skipped.
     */
    public final int indexOfTag(String tag) {
        for (int i = 0; i < tags.length(); i++) {
            try {
                if (tags.getString(i).equals(tag)) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Runs from each constructor. Inflating post_browser with this as parent attaches the layout
     * as children, so root.findViewById and findViewById reach the same views.
     */
    public final void init(Context context) {
        View root = ViewGroup.inflate(context, R.layout.post_browser, this);
        this.recyclerView = root.findViewById(R.id.alraVanRecyclerView);
        // Resolved before the loader is built because AlraVan2 is constructed with the activity.
        this.activity = findActivity(context);
        this.allIndicator = findViewById(R.id.alraVanIndicatorAll);
        this.backlogIndicator = findViewById(R.id.alraVanIndicatorBacklog);
        this.devicesIndicator = findViewById(R.id.alraVanIndicatorDevices);
        this.expandableFab = findViewById(R.id.alraVanExpandableFAB);
        findViewById(R.id.alraVanFilterIndicator).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlraVan.showSearchDialog(AlraVan.this);
            }
        });
        this.postsAdapter = new AlraVan2(this.activity);
        // Finds the first post whose postId matches reactionKind as a regular expression, stores
        // the reaction parsed as a double in percentRating, refreshes that row and resubmits the
        // list. The row position adds the adapter's offset: with posts a and b and reactionKind b,
        // i is 1 and row getPositionOffset(1)+1 is refreshed.
        postsAdapter.adapter.ratingHandler = new PostRatingView.OnPostReactionListener() {
            @Override
            public void onReaction(String reactionKind, String reaction, String activeUser) {
                for (int i = 0; i < postsAdapter.posts.size(); i++) {
                    if (postsAdapter.posts.get(i).postId.matches(reactionKind)) {
                        postsAdapter.posts.get(i).percentRating = Double.valueOf(reaction);
                        PostAdapter adapter = postsAdapter.adapter;
                        adapter.notifyItemChanged(adapter.getPositionOffset(i) + i);
                        postsAdapter.adapter.submitList(postsAdapter.posts);
                        DebugLog.log(new StringBuilder().append("Update: ").append(reactionKind).append(" to: "), reaction, "POSTREACTION");
                        return;
                    }
                }
                // Reached only when no post id matches reactionKind.
                Log.w("POSTREACTION", "Not found: " + reactionKind);
            }
        };
        if (viewPostFragmentId != 0) {
            postsAdapter.adapter.selectionEnabled = selectionEnabled;
            postsAdapter.adapter.setFragmentContainerId(viewPostFragmentId);
        }
        // set up recycler view
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!AlraVan.this.recyclerView.canScrollVertically(-1)) {

                }
                // Only scrolls of more than 50 pixels in one callback change the flags, and only
                // while itemId is null; slower scrolls leave them as they are.
                if (dy > 50) {
                    if (!bottomBarHidden && itemId == null) {
                        bottomBarShown = false;
                        bottomBarHidden = true;
                    }
                } else if (dy < -50) {
                    if (itemId == null && !bottomBarShown) {
                        bottomBarShown = true;
                        bottomBarHidden = false;
                    }
                }
            }
        });
        // The feed starts with all four post types selected.
        postsAdapter.loadingEnabled = true;
        postTypes.add("news");
        postTypes.add("reviews");
        postTypes.add("post");
        postTypes.add("videos");

        bottomSheetModal = this.findViewById(R.id.alraVanBottomSheetModal);
        progressView = root.findViewById(R.id.alraVanProgress);
        // The spinner starts hidden; resetAdapter shows it before each load.
        progressView.setVisibility(GONE);
        bottomNavView = root.findViewById(R.id.alraVanFilterBotNav);
        context.getSharedPreferences("postCommentHistory", Context.MODE_PRIVATE);
        bottomSheetModal.setOnClickListener(new MultiClickListener(this, 1));


        findViewById(R.id.alraVanFABOSettings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelmeLioSettings.class);
                context.startActivity(intent);
            }
        });

        BottomNavigationView bottomNav = findViewById(R.id.alraVanBottomNav);
        // Each tab leaves at most one of backlog and platforms in filterParams, resets to page 0,
        // reloads and shows only its own indicator. Devices and backlog act only when
        // requireLoginActivity returns true, otherwise nothing changes. Every branch returns true,
        // which marks the tapped item as selected even when the login check fails.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.browserFilterAll) {
                    try {
                        filterParams.remove("backlog");
                        filterParams.remove("platforms");
                        // The page is reset before refreshPosts so the reload starts from the
                        // first page.
                        AlraVan.this.setPageNo(0);
                        AlraVan.this.refreshPosts();
                        devicesIndicator.setVisibility(View.GONE);
                        allIndicator.setVisibility(View.VISIBLE);
                        backlogIndicator.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((item.getItemId() == R.id.browserFilterDevices)
                        && postsAdapter.requireLoginActivity(activity, R.string.login_is_required_search_platforms)) {
                    try {
                        filterParams.remove("backlog");
                        filterParams.put("platforms", true);
                        AlraVan.this.setPageNo(0);
                        AlraVan.this.refreshPosts();
                        devicesIndicator.setVisibility(View.VISIBLE);
                        allIndicator.setVisibility(View.GONE);
                        backlogIndicator.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((item.getItemId() == R.id.browserFilterBacklog)
                        && postsAdapter.requireLoginActivity(activity, R.string.login_is_required_search_backlog)) {
                    try {
                        filterParams.put("backlog", true);
                        filterParams.remove("platforms");
                        AlraVan.this.setPageNo(0);
                        AlraVan.this.refreshPosts();
                        devicesIndicator.setVisibility(View.GONE);
                        allIndicator.setVisibility(View.GONE);
                        backlogIndicator.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        findViewById(R.id.alraVanFABOMakePost).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, itemMakePost.class);
                // itemId is passed only when set, so the make-post screen receives it only for
                // item feeds.
                if (itemId != null) {
                    intent.putExtra("itemId", itemId);
                }
                activity.startActivity(intent);
            }
        });
        findViewById(R.id.alraVanFABOSearch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlraVan.showSearchDialog(AlraVan.this);
            }
        });
        nothingFoundView = root.findViewById(R.id.alraVanNothingFound);
        nothingFoundButton = root.findViewById(R.id.nothingFoundViewButton);

    }


    /**
     * A non-empty id other than the exact text "null" hides the bottom app bar, clears the
     * expandable FAB's anchor and pins it bottom right with 8 pixel margins. Passing null or
     * "null" only shows the bar again; the FAB keeps its last layout.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
        if (this.itemId != null && !this.itemId.matches("null")) {
            findViewById(R.id.alraVanBottomAppBar).setVisibility(GONE);
            CoordinatorLayout.LayoutParams rightBottom = (CoordinatorLayout.LayoutParams) expandableFab.getLayoutParams();
            rightBottom.setAnchorId(View.NO_ID);
            rightBottom.bottomMargin = 8;
            rightBottom.rightMargin = 8;
            rightBottom.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            expandableFab.setLayoutParams(rightBottom);
            Log.i("ALRAVAN", "Load via ItemID");
        } else {
            findViewById(R.id.alraVanBottomAppBar).setVisibility(VISIBLE);
        }
    }

    public Menu getBottomNavigationMenu(){
        return bottomNavView.getMenu();
    }

    /**
     * Order matters: buildQuery brings filterParams up to date, resetAdapter clears posts and
     * installs the callbacks, the indicators are refreshed, and bindView starts the load with a
     * request built again from the current fields.
     */
    public void refreshPosts() {
        buildQuery(this.filterParams);
        this.resetAdapter();
        // The search indicator shows the query text only when it is non-empty.
        if (this.query != null &&  this.query.length() != 0) {
            TextView searchIndicator = findViewById(R.id.alraVanFilterSearch);
            searchIndicator.setText(this.query);
            searchIndicator.setVisibility(VISIBLE);
        } else {
            findViewById(R.id.alraVanFilterSearch).setVisibility(GONE);
        }
        if (tags.length() == 0) {
            findViewById(R.id.alraVanIndicatorTags).setVisibility(GONE);
        } else {
            TextView tagsIndicator = findViewById(R.id.alraVanIndicatorTags);
            Log.i("POSTTAGS", tags.toString());
            try {
                String tagsString = tags.join(",");
                // The joined tags are cut to 20 characters plus an ellipsis, so a joined string of
                // 30 characters shows its first 20 followed by three dots.
                if (tagsString.length()>20) {
                    tagsString = tagsString.substring(0, 20) + "...";
                }
                tagsIndicator.setText(tagsString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tagsIndicator.setVisibility(VISIBLE);
        }
        this.postsAdapter.bindView(this.recyclerView, buildQuery(this.filterParams));
    }

    /**
     * Shows the spinner, hides the empty view and drops the current posts before the next load.
     * emptyListener and postLoadListener are replaced on every call.
     */
    public final void resetAdapter() {
        progressView.setVisibility(VISIBLE);
        nothingFoundView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        // Posts are cleared before PostListRefresher is posted, so the refresh queued on the
        // loader's handler sees the emptied list.
        this.recyclerView.removeAllViews();
        this.postsAdapter.posts.clear();
        this.postsAdapter.handler.post(new PostListRefresher(this.postsAdapter));
        this.postsAdapter.reset();
        this.postsAdapter.emptyListener = new AlraVanCallback(this);
        this.postsAdapter.postLoadListener = new ConfigLoadCallback(this);
    }


    /**
     * Adds or removes itemId, followed, q, userId and discussions to match the current fields,
     * adds tags when any are selected, and always writes sort and postType. Keys it does not
     * touch, such as backlog and platforms, are kept. A JSON error is printed and the object,
     * updated up to that point, is still stored as filterParams and returned.
     */
    public final JSONObject buildQuery(JSONObject baseQuery) {
        try {

            if(tags.length()>0){
                baseQuery.put("tags", tags);
            }
            if (this.itemId != null && this.itemId.length() > 0 && !this.itemId.matches("null")) {
                Log.i("POSTBROWSERFILTER", "Showing filters: " + this.itemId);
                CoordinatorLayout.LayoutParams cardParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cardParams.setMargins(8, 8, 8, 8);
                cardParams.gravity = Gravity.BOTTOM | Gravity.END;
                baseQuery.put("itemId", this.itemId);
            } else {
                Log.i("POSTBROWSERFILTER", "Hiding filters: " + this.itemId);
                baseQuery.remove("itemId");

            }
            if (filterFollowed) {
                baseQuery.put("followed", true);
            } else {
                baseQuery.remove("followed");
            }
            if (this.query != null && this.query.length() > 0) {
                baseQuery.put("q", this.query);
            } else {
                baseQuery.remove("q");
            }
            if (this.userId != null && this.userId.length() > 0) {
                baseQuery.put("userId", this.userId);
            } else {
                baseQuery.remove("userId");
            }
            if (filterDiscussions) {
                baseQuery.put("discussions", 1);
            } else {
                baseQuery.remove("discussions");
            }
            // postTypes is copied into a fresh JSONArray on every call.
            baseQuery.put("sort", SortModes.toParam(this.sortMode));
            baseQuery.put("postType", new JSONArray(postTypes));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Storing baseQuery here makes a later refreshPosts start from this same object.
        this.filterParams = baseQuery;
        return baseQuery;
    }
    @Override
    public void onDetachedFromWindow() {
        // Cancels the loader's running loadTask, if there is one, with interruption allowed before
        // the view detaches.
        if (this.postsAdapter != null && this.postsAdapter.loadTask != null) {
            this.postsAdapter.loadTask.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Also shows or hides the followed indicator; the request changes only at the next buildQuery.
     */
    public void setFilterFollowed(boolean filterFollowed) {
        this.filterFollowed = filterFollowed;
        if (filterFollowed) {
            findViewById(R.id.alraVanIndicatorFollowed).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.alraVanIndicatorFollowed).setVisibility(GONE);
        }
    }

    /**
     * Clearing the query with null turns sortMode 4 back into 2; an empty string is stored as
     * given and leaves sortMode unchanged. Nothing is reloaded here.
     */
    public void setQuery(String query) {
        if (query == null) {
            if (this.sortMode == 4) {
                this.sortMode = 2;
            }
            this.query = query;
        } else {
            this.query = query;
        }
    }

    public void setPageNo(int pageNo) {
        this.postsAdapter.pageNo = pageNo;
    }

    /**
     * resetAdapter installs its own listener, so a listener set here lasts only until the next
     * refreshPosts.
     */
    public void setPostsLoadedInterface(AlraVan2.LoadedListener loadedListener) {
        this.postsAdapter.postLoadListener = loadedListener;
    }

    /**
     * Stores the id and, when the inner adapter already exists, passes it on at once.
     */
    public void setViewPostFragmentId(int fragmentId) {
        this.viewPostFragmentId = fragmentId;
        if (this.postsAdapter.adapter != null) {
            this.postsAdapter.adapter.setFragmentContainerId(fragmentId);
        }
    }

}
