/*
 * Loads pages of items from an API URL into a RecyclerView and adds more pages as the user scrolls
 * to the bottom of the list. loadBrowser clears the tracking state, sets the first page's
 * parameters, wires up the adapter, pull-to-refresh and a bottom-of-list scroll listener, then
 * installs a response listener and sends the first request through readApiParams. Each non-empty
 * page is handed to a parse task on a new thread. The nested ItemParseTask turns a JSON page into
 * GameItem rows and merges repeated ids into extra release dates. isFetching and isPrefetching
 * block further page loads until a response clears them.
 */
package app.itembrowser;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiClient;
import app.browse.GameItem;
import app.browse.ItemBrowserAdapter;
import app.callbacks.JsonLogger;
import logging.ErrorLogger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemBrowserLoader extends ApiClient {
    /**
     * Backing list shared with the adapter through submitList. Parse tasks append to it, and
     * itemIndexById stores positions into it as strings.
     */
    public final List<GameItem> itemList = new ArrayList<>();
    /**
     * Numeric item ids added since the last reset. A repeated id becomes an extra release date on
     * the existing row instead of a new row.
     */
    public final List<Integer> seenItemIds = new ArrayList<>();
    public final Context appContext3;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public String lastUrl;
    /**
     * isFetching is set when a bottom-of-list load starts and cleared by both response paths.
     * Together with isPrefetching it stops the scroll listener from asking for another page while
     * one is outstanding.
     */
    public Boolean isFetching = false,prefetchEnabled = true;
    public Boolean isPrefetching = false,compactMode = false,clearOnLoad = true,showPlaceholder = false;
    public boolean pullToRefresh = true,selectionMode = false;

    public Activity activity;
    public String browserUrl;
    public JSONObject browserParams;
    public View placeholderView;
    public Handler mainHandler = new Handler (Looper.getMainLooper());
    /**
     * Built with an empty array, so its start index is the item count at field initialisation;
     * itemList is declared above it and is already initialised by then.
     */
    public ItemParseTask parseTask = new ItemParseTask(this,new JSONArray());
    public ErrorListener errorListener;
    public LoadingListener loadingListener;
    public ReleaseEditorCallback releaseCallback;
    public JSONArray rawItems;
    public int viewType = 1;
    /**
     * Page counter sent as pageNo. reset() sets it to 0, but loadBrowser sets it back to 1
     * straight afterwards.
     */
    public Integer pageNumber = 1;
    public final List<String> pendingIds = new ArrayList<>();
    /**
     * Maps an itemId string to the decimal string of the item's index within its JSON page. Only
     * items whose imageThumb was empty are recorded, so their box art can be filled in later.
     */
    public final Map<String,String>itemIndexById = new HashMap<>();
    public ItemBrowserAdapter adapter;
    /**
     * Kept so that a later loadBrowser call can remove the previous listener before adding a new
     * one; otherwise listeners would pile up and each would request pages.
     */
    private RecyclerView.OnScrollListener prefetchScrollListener;

    /**
     * Uses the application context for the ApiClient and for appContext3. The activity field is
     * not set here; callers assign it before loadBrowser if the adapter needs it.
     */
    public ItemBrowserLoader(Activity activity) {
        super(activity.getApplicationContext());
        this.appContext3 = activity.getApplicationContext();
        this.adapter = new ItemBrowserAdapter(activity);
    }

    /**
     * Starts a fresh listing for apiUrl, writing paging keys into apiParams. The same apiParams
     * object is reused and mutated for later pages and for pull-to-refresh.
     */
    public void loadBrowser(@NonNull RecyclerView recyclerView, @NonNull String apiUrl, @NonNull JSONObject apiParams) {
        this.recyclerView = recyclerView;

        /* Set trackers */
        reset();

        lastUrl = apiUrl;
        pageNumber = 1;

        // Forces page 1 and requests light results with one-sentence summaries. Any exception from
        // put is only printed and loading continues.
        try{
            apiParams.put("pageNo", 1);
            apiParams.put("lightResults",true);
            apiParams.put("summarySentences",1);
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.i("ITEMBROWSER", "New Page No: " + pageNumber);

        // The adapter receives the activity, compact mode and placeholder view only when an
        // activity has been assigned.
        if (activity != null) {
            this.adapter.activity = activity;
            this.adapter.compactMode = compactMode;
            this.adapter.itemView = placeholderView;
        }

        // viewType 2 turns ads off in the adapter; every other value turns them on.
        adapter.layoutType = this.viewType;
        adapter.adsEnabled = this.viewType != 2;
        adapter.quickAddDialog = new LoaderActionListener(this);
        LinearLayoutManager layoutManager;

        recyclerView.setAdapter(this.adapter);
        // Only a SwipeRefreshLayout parent is handled. With pullToRefresh, a PullRefreshListener
        // is attached using the same URL and params; otherwise the gesture is disabled.
        if(recyclerView.getParent() instanceof SwipeRefreshLayout){
            if(pullToRefresh) {
                refreshLayout = (SwipeRefreshLayout) recyclerView.getParent();

                refreshLayout.setOnRefreshListener(new PullRefreshListener(this,recyclerView,apiUrl,apiParams));
            }else{
                refreshLayout = (SwipeRefreshLayout) recyclerView.getParent();
                refreshLayout.setNestedScrollingEnabled(false);
                refreshLayout.setEnabled(false);

            }
        }

        lastUrl = apiUrl;

        // The count is taken before clearing so that the removal notice covers the rows that were
        // shown.
        if(clearOnLoad) {
            int itemCount = itemList.size();
            itemList.clear();

            this.adapter.notifyItemRangeRemoved(0, itemCount);
            seenItemIds.clear();
        }

        /* If we want to prefetch, start a listener */
        if(prefetchScrollListener!=null) recyclerView.removeOnScrollListener(prefetchScrollListener);
        prefetchScrollListener = null;
        if(prefetchEnabled) {
            // The cast assumes a LinearLayoutManager has already been set; any other manager
            // throws ClassCastException here.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            prefetchScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);

                    // canScrollVertically(1) is false once the list cannot move further down. Both
                    // flags must be clear, so only one page request is outstanding at a time.
                    if (!recyclerView.canScrollVertically(1) && !isPrefetching && !isFetching) {
                        // We've scrolled to the bottom

                        Log.i("ITEMBROWSERPREFETCH", "loading next page pos; " + layoutManager.findLastVisibleItemPosition() + " size: "
                                + itemList.size()+" page: " + pageNumber);

                        // After the first page pageNumber is 1, so the first time the bottom is
                        // reached it sends pageNo 2.
                        pageNumber +=1;
                        isFetching = true;

                        /* Show loading */
                        if(loadingListener!=null)loadingListener.onLoadingChanged(true);

                        try {
                            apiParams.put("pageNo", pageNumber);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //Prefetch if we're not already doing that

                        if (!isPrefetching) {
                            isPrefetching = true;
                            // Uses lastUrl and the responseListener installed below, so next pages
                            // go through the same success and failure handling.
                            readApiParams(appContext3, lastUrl, apiParams);
                        }

                    }
                }
            };
            recyclerView.addOnScrollListener(prefetchScrollListener);
        }


        // Assigned before the first request at the end of this method, so every response,
        // including those for scroll-triggered pages, lands here.
        responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                JsonLogger.log(result, new StringBuilder("GOt Result: "), "ITEMBROWSER");
                isFetching = false;

                // Stops the pull-to-refresh spinner and re-enables the gesture once any response
                // arrives.
                if(refreshLayout!=null && pullToRefresh){
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                }

                try {
                    JSONArray itemsArray = result.getJSONArray("items");

                    // For an empty page, the error listener fires only when nothing has been
                    // loaded yet. It passes the server's "error" text if present, otherwise an
                    // empty string.
                    if (itemsArray.length() == 0) {
                        Log.w("ITEMBROWSER", "couldn't find any results on page " + pageNumber.toString());

                        if(errorListener!=null && itemList.size()==0){
                            if(result.has("error")){
                                errorListener.onError(result.getString("error"));

                            }else {
                                errorListener.onError("");

                            }
                        }

                        if(loadingListener!=null)loadingListener.onLoadingChanged(false);

                    } else {
                        // The result listener sees the whole raw response before the items are
                        // parsed.
                        if(resultListener!=null) resultListener.onResult(result);

                        if(loadingListener!=null)loadingListener.onLoadingChanged(false);

                        // A separate client whose listener fills in missing box art for items
                        // recorded in itemIndexById.
                        ApiClient prefetchXbox = new ApiClient(appContext3.getApplicationContext());
                        rawItems = result.getJSONArray("items");

                        // Parsing runs on a new thread with this loader and the page's raw items,
                        // so the network callback is not blocked by item conversion.
                        new Thread(new app.itembrowser.ItemParseTask(ItemBrowserLoader.this, rawItems)).start();
                        prefetchXbox.responseListener = new ApiClient.ResponseListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    /* Figure out what their results are */
                                    if (result.get("items") instanceof JSONObject) {
                                        JSONObject itemResults = result.getJSONObject("items");
                                        Iterator<String> itemIds = itemResults.keys();
                                        String itemId;

                                        int lowerList = itemList.size();

                                        /* Get our new results */
                                    while (itemIds.hasNext()) {
                                        itemId = itemIds.next();
                                        JSONObject itemResult = itemResults.getJSONObject(itemId);

                                        // A thumbnail longer than 10 characters is accepted, and
                                        // it is written only when the row has no box art yet. An
                                        // id missing from itemIndexById makes requireNonNull
                                        // throw, which is reported below.
                                        if (itemResult.getString("imageThumb").length() > 10) {
                                            GameItem prefetchedItem = itemList.get(Integer.parseInt(Objects.requireNonNull(itemIndexById.get(itemId))));
                                            if (prefetchedItem.boxArtUrl.length() == 0) {
                                                prefetchedItem.boxArtUrl = itemResult.getString("imageThumb");
                                                itemList.set(Integer.parseInt(Objects.requireNonNull(itemIndexById.get(itemId))), prefetchedItem);
                                            }
                                        }

                                    }
                                        // Resubmits the list and marks every row as changed,
                                        // because the patched rows can be anywhere.
                                        adapter.submitList(itemList);
                                        adapter.notifyItemRangeChanged(0, itemList.size());

                                    }
                                }catch (Exception e){
                                    ErrorLogger.report(e);
                                }

                            }

                            @Override
                            public void onFailure(JSONObject result) {
                                Log.w("ITEMBROWSER", "Returned false");
                                // Reports bad_status only when no rows exist, so a failure after
                                // items are shown stays silent.
                                if(errorListener!=null && itemList.size()==0){
                                    errorListener.onError("bad_status");

                                }
                            }
                        };

                        /* Collect the ids of the indexed items */
                        JSONArray itemIdArray = new JSONArray();

                        // Gathers every id whose thumbnail was blank for a box-art lookup.
                        for(Map.Entry<String, String> entry : itemIndexById.entrySet()) {
                            itemIdArray.put(entry.getKey());
                        }

                        JSONObject bleh = new JSONObject();

                        bleh.put("itemId", itemIdArray);

                        // isPrefetching is cleared here, after a non-empty page, and on failure.
                        // An empty page leaves it set, which stops further
                        // bottom-of-list loads.
                        isPrefetching = false;
                    }
                }catch (Exception e){
                    ErrorLogger.report(e);
                }

                // Cleared again after the try, so an exception while handling the page still lets
                // the next bottom scroll fetch.
                isFetching = false;
            }

            @Override
            public void onFailure(JSONObject result) {
                // This stops the refresh spinner, clears the fetch flags and steps the page back.
                if(refreshLayout!=null && pullToRefresh){
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                }
                // Steps back so the failed page is asked for again. For example, a failure on page
                // 3 returns to 2, and the next bottom scroll sends 3. It never goes below 1.
                if(pageNumber > 1) pageNumber -= 1;
                isFetching = false;
                isPrefetching = false;
                if(loadingListener!=null)loadingListener.onLoadingChanged(false);
            }
        };

        // First request for this listing; its response is handled by the listener above.
        readApiParams(appContext3, apiUrl, apiParams);
    }

    /**
     * Empties all tracking collections and the adapter, and cancels requests for lastUrl. Inside
     * loadBrowser it runs before lastUrl is updated, so it cancels the previous listing's
     * requests.
     */
    public void reset(){
        itemList.clear();
        seenItemIds.clear();
        itemIndexById.clear();
        pendingIds.clear();
        adapter.submitList(itemList);
        pageNumber = 0;
        this.cancelRequests(lastUrl);

    }

    /**
     * Receives the server's error text, an empty string, or "bad_status".
     */
    public interface ErrorListener{
        void onError(String status);
    }
    public interface LoadingListener{
        void onLoadingChanged(boolean isLoading);
    }
    public interface ReleaseEditorCallback{
        /**
         * Called from parsing with TRUE for items whose switchOn value is anything other than "0".
         */
        void onSwitchOn(GameItem releaseInfo, Boolean enabled);

    }

    public interface ResultListener{
         void onResult(JSONObject items);
    }

    public ResultListener resultListener;

    /**
     * Turns one JSON page into GameItem rows appended to the loader's itemList, then notifies the
     * adapter after execution.
     */
    public static final class ItemParseTask extends AsyncTask<Void, Void, String>{
        /**
         * Held weakly so a pending task does not keep the loader alive.
         */
        public final WeakReference<ItemBrowserLoader> browserRef;
        public int pStartIndex;
        public JSONArray itemsArray;

        public ItemParseTask(ItemBrowserLoader activity,JSONArray itemsArray) {
            browserRef = new WeakReference<>(activity);
            // Start index for the insert notice, taken at construction. For example, with 20 rows
            // already loaded, new rows are announced from position 20.
            pStartIndex = browserRef.get().itemList.size();
            this.itemsArray = itemsArray;

        }

        @Override
        public String doInBackground(Void... voids) {
            for (int x = 0; x < itemsArray.length(); x++) {
                try {
                    JSONObject item = itemsArray.getJSONObject(x);



                    // GameItem is built after "name" is copied into "itemName", so both keys hold
                    // the title.
                    item.put("itemName", item.getString("name"));
                    GameItem gitem = new GameItem(item);
                    // Items whose id is the literal string "null" are skipped before the numeric
                    // parse below, which would fail on them.
                    if(item.getString("itemId").matches("null")){
                        continue;
                    }
                    int itemId = item.getInt("itemId");
                    /* Check if this is a item we've seen before */
                    if (browserRef.get().seenItemIds.contains(itemId)) {
                        /* SHould we add another release date? */

                        if (item.has("released")){
                            /* See if we can find the original release. */
                            int sourceItemIndex = browserRef.get().itemList.indexOf(gitem);
                            /* Add the release */
                            Log.i("ITEMBROWSER", "Found a duplicate, adding another release date");
                            // A repeated id adds its region, date, platform and auxId to the first
                            // matching row found by indexOf. If no row matches, get(-1) throws and
                            // the outer catch drops this item.
                            browserRef.get().itemList.get(sourceItemIndex).addReleaseDate(item.getString("region"), item.getString("released"),item.getString("platformName"),item.getString("auxId"));

                        }
                        continue;
                    }

                    // Recorded before the remaining fields are read, so a later exception for this
                    // item still marks the id as seen.
                    browserRef.get().seenItemIds.add(itemId);
                    /* New Item Add */
                    gitem.releases.clear();

                    /* Check if it's owned */
                    if(item.has("itemOwned")){
                        // platformType can be set by several keys in turn: ownership first, then
                        // onUserConsole, then backlogType. The last key present wins.
                        if(item.get("itemOwned").equals(JSONObject.NULL)){
                            gitem.platformType = "notOwned";
                        }else{
                            gitem.platformType = "owned";
                        }
                    }

                    /* Check if it's an an user console console */
                    if(item.has("onUserConsole")){
                        if(item.isNull("onUserConsole")) {
                            gitem.platformType = "!";
                        }else{
                            gitem.platformType = item.getString("onUserConsole");
                        }
                    }

                    if(item.has("onConsoleG")){
                        if(!item.isNull("onConsoleG")) {
                            /* Set the console */
                            Log.i("BACKLOGPLATFORM", gitem.name+"->"+gitem.backlogConsole);
                            // Only the first entry of the comma-separated console list is used.
                            gitem.setBacklogConsole(item.getString("onConsoleG").split(",")[0]);
                        }
                    }

                    /* Check if it's on backlog */
                    if(item.has("onBacklog")){

                        gitem.subtitle = item.getString("onBacklog");

                    }

                    /* Check the backlog type */
                    if(item.has("backlogType")){

                        gitem.platformType = item.getString("backlogType");
                        Log.i("ITEMBROWSER","Set backlog type " + gitem.platformType);


                    }

                    // Blank thumbnails record this item's page index so its box art can be filled
                    // in after the later lookup.
                    if(item.getString("imageThumb").length()==0){
                        browserRef.get().itemIndexById.put(item.getString("itemId"),Integer.toString(x));
                    }

                    if(item.has("released")) {
                        // Expects dates like 2001-05-20. A parse error throws to the outer catch
                        // and the item is not added.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date releaseDate = dateFormat.parse(item.getString("released"));

                        gitem.platformName = item.getString("platformName");
                        gitem.genre = item.getString("region");
                        gitem.releaseDate = releaseDate;

                    }

                    if(item.has("switchOn")){
                        // matches("0") needs the whole string to be 0, so values like "00" also
                        // count as switched on.
                        if(!item.getString("switchOn").matches("0")&&browserRef.get().releaseCallback!=null){
                            browserRef.get().releaseCallback.onSwitchOn(gitem, Boolean.TRUE);
                        }

                    }

                    /* Let's handle multi-platform items */
                    if(item.has("releasedG")){
                        // We have to update the item to add this release date.

                        try {
                            // releasedG and regionG are comma lists paired by position. For
                            // example, "2001-01-01,2002-05-05" with "US,EU" adds two release
                            // dates. A shorter region list throws, and continue drops the item.
                            if(!item.getString("releasedG").matches("null")) {
                                String[] currentReleaseG = item.getString("releasedG").split(",");
                                String[] currentRegionG = item.getString("regionG").split(",");

                                for(int y=0;y<currentReleaseG.length;y++){

                                    if(currentReleaseG[y].length()>0) {
                                        if(currentReleaseG[y]!=null) {
                                            TextView gg = new TextView(browserRef.get().appContext3);

                                            gg.setText(currentReleaseG[y] + " (" + currentRegionG[y] + ")\n");

                                            gitem.addReleaseDate(currentRegionG[y], currentReleaseG[y],item.getString("itemName"),item.getString("auxId"));
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            continue;
                        }

                    }

                    // The click listener keeps the raw JSON and the index within this page.
                    gitem.listener = new ItemClickListener(this,item,x);
                    gitem.selectedIndex = x;
                    // The row is added only after every field above has parsed.
                    browserRef.get().itemList.add(gitem);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Notifies only while the loader is still reachable, announcing rows from pStartIndex
            // onward.
            if(browserRef.get()!=null){
                browserRef.get().adapter.notifyItemRangeInserted(pStartIndex, browserRef.get().itemList.size());
            }



        }
    }

}
