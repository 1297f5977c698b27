/*
 * Shows game release dates as a paged timeline grouped by date, filtered by all, platforms or
 * backlog and starting from a chosen date. onCreate sends the first request, and a scroll listener
 * asks for the next page when the bottom is reached; each response goes through
 * TimelineResponseListener, TimelineParseTask and EmptyStateUpdater. These helpers share this
 * activity's public fields: requestParams holds the type and date sent with every page, pageNo the
 * page, isLoading blocks overlapping requests, and resetTimeline prepares a filter or date change.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.api.ItemTypeConfig;

import co.selmelio.genesis.ux.loading.LoadingIndicatorGamepad;
import co.selmelio.genesis.ux.view.NothingFoundView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import timeline.TimelineAdapter;

import zaft.group.android_view_timeline.ZaftTimeLineView;

public class ReleaseTimeline extends primaryActivity {

    /**
     * Handler on the main looper; TimelineParseTask posts its UI updates through it from its
     * background thread.
     */
    public Handler mainHandler;
    /**
     * Body of every timeline request, keyed type and date; filter changes and resetTimeline
     * rewrite it, and paging requests reuse it unchanged.
     */
    public JSONObject requestParams;
    public ZaftTimeLineView  timelineView;
    public int pageNo;
    public boolean isLoading;

    public LoadingIndicatorGamepad loadingIndicator;
    public NothingFoundView nothingFoundView;
    public DatePicker datePicker;
    public Date selectedDate;
    public DateFormat dateFormat;

    /**
     * Set to all, platforms or backlog when a filter is chosen; onCreate copies the intent's type
     * extra here as it stands.
     */
    public String filterType = "";

    public ReleaseTimeline() {
        // Pages count from 0, for the first request from onCreate as for every filter change, so
        // EmptyStateUpdater toggles the empty state on the first page.
        pageNo = 0;
        filterType = "";
        isLoading = false;
        requestParams = new JSONObject();
        mainHandler = new Handler(Looper.getMainLooper());
        selectedDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_timeline);

        loadingIndicator = findViewById(R.id.releaseTimelineLoadingIndictator);
        nothingFoundView = findViewById(R.id.releaseTimelineNotFound);
        datePicker = findViewById(R.id.releaseTimelineDatePicker);

        // set actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView bottomTimelineFilter = findViewById(R.id.releaseTimelineBottomFilter);

        // Get filter type
        Intent currentIntent = getIntent();
        if(currentIntent.hasExtra("type")) {
            filterType = currentIntent.getStringExtra("type");
            // Selecting the item here only updates the highlight: the navigation listener is
            // attached at the end of onCreate, so no second request is sent.
            if(filterType.matches("backlog"))
                bottomTimelineFilter.setSelectedItemId(R.id.filterBacklog);
            else if(filterType.matches("platforms"))
                bottomTimelineFilter.setSelectedItemId(R.id.filterPlatforms);
        }

        ItemTypeConfig itemTypeConfig = new ItemTypeConfig(this);
        // The platforms filter is shown only when the item type configuration includes game.
        if(itemTypeConfig.configs.containsKey("game")) {
            MenuItem filterPlatformsMenu = bottomTimelineFilter.getMenu().findItem(R.id.filterPlatforms);
            filterPlatformsMenu.setVisible(true);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set max date
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 8); // eight months into the future
        datePicker.setMaxDate(cal.getTimeInMillis());

        // create api client and set event listener
        ApiClient apiClient = new ApiClient(this);

        // find timeline
        timelineView = findViewById(R.id.releaseTimelineMain);

        // set response listener
        apiClient.responseListener = new TimelineResponseListener(this);

        // check metered connection
        apiClient.checkMetered(false);

        try {
            // The first request uses the intent's type, or an empty type when none was given, with
            // today's date at page 0.
            requestParams.put("type", filterType);
            requestParams.put("date", dateFormat.format(selectedDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoading = true;
        apiClient.readUserParams(getApplicationContext(), "/item/releases/timeline.php?pageNo=" + pageNo, requestParams);

        // set scroll state listener
        timelineView.setOnScrollState(new ZaftTimeLineView.OnScrollStateListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // At the end of the timeline the next page is asked for, with the same filter.
                if (!isLoading && !timelineView.canScrollVertically(1)) {
                    // canScrollVertically(1) is false once the list cannot move further down;
                    // isLoading stays true until EmptyStateUpdater has shown the response, so
                    // repeated scroll events send only one request.
                    isLoading = true;
                    pageNo++;
                    apiClient.readUserParams(getApplicationContext(), "/item/releases/timeline.php?pageNo=" + pageNo, requestParams);
                }
            }
        });

        // setup bottom navigation handler
        bottomTimelineFilter.setOnNavigationItemSelectedListener(new FilterNavigationListener(this, apiClient));
        // Makes the date item visible; selecting it opens the date frame through
        // FilterNavigationListener.
        bottomTimelineFilter.getMenu().findItem(R.id.filterDate).setVisible(true);
    }

    /**
     * Clears all loaded items from the timeline
     * and prepares for the data of a new page.
     * This should be called before any page-specifc request is made.
     * The date selected in the date picker is applied to the request parameters.
     */
    public static void resetTimeline(ReleaseTimeline releaseTimeline) {
        TimelineAdapter timelineAdapter = releaseTimeline.timelineView.getTimelineAdapter();
        // The adapter's list is cleared in place and the adapter notified; pageNo is not changed
        // here, so callers set it to 0 themselves.
        timelineAdapter.items.clear();
        timelineAdapter.notifyDataSetChanged();
        releaseTimeline.isLoading = true;
        // The loading indicator shown here is hidden again by TimelineResponseListener when the
        // next response arrives.
        releaseTimeline.findViewById(R.id.releaseDateTimelineDateFrame).setVisibility(View.GONE);
        releaseTimeline.findViewById(R.id.releaseTimelineNotFound).setVisibility(View.GONE);
        releaseTimeline.loadingIndicator.setVisibility(View.VISIBLE);

        SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing fails, selectedDate keeps its previous value and the old date is sent.
        try {
            // DatePicker months are zero-based
            releaseTimeline.selectedDate = displayDateFormat.parse(releaseTimeline.datePicker.getYear() + "-" + (releaseTimeline.datePicker.getMonth() + 1) + "-" + releaseTimeline.datePicker.getDayOfMonth());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("STARTDATE", "GOT: " + releaseTimeline.selectedDate.toString());

        try {
            // type is written from filterType, and callers may overwrite it afterwards, as
            // FilterNavigationListener does.
            releaseTimeline.requestParams.put("type", releaseTimeline.filterType);
            releaseTimeline.requestParams.put("date", releaseTimeline.dateFormat.format(releaseTimeline.selectedDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open date frame and switches to the all filter, whose navigation
        // handler reloads from the picker's date; only otherwise does the activity handle back
        // normally.
        if(findViewById(R.id.releaseDateTimelineDateFrame).getVisibility() == View.VISIBLE) {
            findViewById(R.id.releaseDateTimelineDateFrame).setVisibility(View.GONE);
            BottomNavigationView filterNavigation = findViewById(R.id.releaseTimelineBottomFilter);
            filterNavigation.setSelectedItemId(R.id.filterAll);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The up arrow enabled in onCreate closes the activity, and true is returned for every
        // item.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Turns the src of each img tag built by TimelineParseTask into a region icon for the platform
     * subtitle. The first switch maps a region code to an index and the second picks a mipmap by
     * that index, keeping the ww icon as default for any index without a case.
     */
    public class RegionImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            int i = -1;
            switch (source) {
                case "na":
                    i = 0;
                    break;
                case "eu":
                    i = 1;
                    break;
                case "jp":
                    i = 2;
                    break;
                case "ww":
                    i = 4;
                    break;
            }

            int id = R.mipmap.ic_region_ww_f;
            switch (i) {
                case 0:
                    id = R.mipmap.ic_region_na_f;

                    break;
                case 1:
                    id = R.mipmap.ic_region_eu_f;
            }

            Drawable d = getResources().getDrawable(id);
            // Html needs bounds to lay the drawable out; each icon is drawn at 48 by 48 pixels.
            d.setBounds(0, 0, 48, 48);
            return d;
        }
    }
}
