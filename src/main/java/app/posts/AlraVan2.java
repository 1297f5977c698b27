/*
 * Pages through a post-browse endpoint and feeds the results into a RecyclerView. bindView wires
 * the list, swipe-to-refresh and a scroll listener, installs the response listener and sends the
 * first request. Scrolling near the end raises pageNo and requests the next page. Each successful
 * reply starts a LoadPostsTask, which turns the JSON items into PostItem objects off the main
 * thread, checking a Room comment-history table for each thread. The task then extends posts and
 * resubmits the list on the main thread. The loading, hasMore and pageNo fields are shared between
 * the scroll listener and the response callbacks, and they decide when another page may be
 * requested.
 */
package app.posts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiClient;
import app.callbacks.JsonLogger;
import app.callbacks.PostAdapter;
import app.callbacks.PostItem;
import dao.CommentHistoryDao;
import co.selmelio.genesis.posts.commentHistory.CommentHistoryEntry;
import app.db.CachedStatement;
import androidx.room.Room;
import logging.ErrorLogger;
import app.alravan.AlraVanCallback;
import reporting.ErrorReporter;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.commentHistory.CommentHistoryDatabase;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//Post Browser - Browse and cache all the post data
public class AlraVan2 extends ApiClient {

    /**
     * Application context taken from the activity, used for preferences, the layout manager and
     * the Room database builder.
     */
    public final Context context;

    /**
     * Accumulated posts across all loaded pages; this same list instance is handed to the adapter
     * by submitList, and it is cleared by reset and extended in LoadPostsTask.onPostExecute.
     */
    public final List<PostItem> posts = new ArrayList<>();

    public interface PostBrowseHook {}

    public PostAdapter adapter;
    /**
     * One-based page number sent as "pageNo"; a value of 0 is treated as 1 before use.
     */
    public Integer pageNo = 1;
    /**
     * Cleared when the first page reports no results or a loaded page has no items; the scroll
     * listener stops requesting pages while it is false.
     */
    public Boolean hasMore = true;
    /**
     * Counts posts whose stored comment-history value is not newer than their lastComment time;
     * zeroed when page 1 is loaded.
     */
    public Integer skippedCount = 0;

    public LoadPostsTask loadTask;
    public Handler handler = new Handler(Looper.getMainLooper());

    public LoadedListener postLoadListener;
    public EmptyListener emptyListener;
    public SwipeRefreshLayout refreshLayout;

    public JSONObject params = new JSONObject();

    public String url = "/post/browse.php";
    public Boolean matureEnabled = false;
    /**
     * Starts true so the scroll listener requests nothing until the first success or failure
     * callback clears it.
     */
    public Boolean loading = true;

    public AlraVan2(Activity activity) {
        super(activity.getApplicationContext());
        context = activity.getApplicationContext();
        adapter = new PostAdapter(activity);
        params = new JSONObject();
        context.getSharedPreferences("selmeLioComments", 0);
        SharedPreferences tpsPreferences = context.getSharedPreferences(context.getResources().getString(R.string.shared_prefs_key), 0);
        // Adult-rated posts are dropped in LoadPostsTask unless this preference is set.
        matureEnabled = tpsPreferences.getBoolean("maturePosts", false);
    }

    public interface EmptyListener {

    }

    public interface LoadedListener {
        void onLoaded();
    }

    /**
     * Clears the list and page state. The removal notice uses the size captured before clearing,
     * so with 40 posts it reports 40 items removed from position 0. It also puts pageNo back to 1,
     * drops the search term and calls cancelRequests for the browse url.
     */
    public void reset() {
        final int oldSize = posts.size();
        posts.clear();
        // The adapter update is posted to the main looper so reset can be called from the response
        // callback or a refresh without touching views directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.submitList(posts);
                if (adapter != null) {
                    adapter.notifyItemRangeRemoved(0, oldSize);
                }
            }
        });
        pageNo = 1;

        params.remove("q");
        cancelRequests(url);
    }

    /**
     * The caller's params object is kept and changed in place, so later "pageNo" writes are
     * visible to it.
     */
    public void bindView(final RecyclerView view, JSONObject paramsIn) {

        JsonLogger.log(paramsIn, new StringBuilder("gsPostBrowse PARAMS: "), "viewpost");

        params = paramsIn;
        if (pageNo.intValue() == 0) {
            pageNo = 1;
        }
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);

        try {
            // lightResults is always sent; pageNo starts as the current page, normally 1.
            this.params.put("lightResults", true);
            this.params.put("pageNo", pageNo);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        //If the parent recycler view is a swipe refresh layout, allow us to refresh...
        if(view.getParent() instanceof SwipeRefreshLayout) {
            // The swipe layout is kept so the response callbacks can re-enable it; a pull clears
            // everything with reset and requests page 1 again.
            refreshLayout = (SwipeRefreshLayout) view.getParent();

            //Set default read function
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    reset();
                    try {
                        params.put("pageNo", pageNo);
                        readUserParams(context, url, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Pull-to-refresh stays disabled until the first success or failure callback
            // re-enables it.
            refreshLayout.setEnabled(false);
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int tot = layoutManager.findLastVisibleItemPosition();

                // Prefetch threshold: with 50 posts, the next page is requested once the last visible position is
                // more than 30.
                if(tot > posts.size() - 20) {

                    // loading is set before pageNo is raised, so further scroll events during the
                    // request don't ask for another page; starting from page 1 the request goes
                    // out with pageNo 2.
                    if(hasMore && !loading) {
                        Log.i("POSTBROWSEPREFETCH", "Loading next page pos: " + layoutManager.findLastVisibleItemPosition() + " size: " + posts.size());
                        loading = true;
                        if(pageNo == 0) {
                            pageNo = 1;
                        }
                        pageNo++;
                        Log.i("VIEWPOST", "Scroll to page: " + pageNo);
                        readNextPage();
                    }
                }
                if(!recyclerView.canScrollVertically(1)) {
                    if(!loading && hasMore) {
                        // Bottom of the list: nothing extra is loaded here
                    }
                }
            }
        });

        // Assigned to the inherited responseListener, which handles each reply to readUserParams,
        // including the first one sent at the end of this method.
        responseListener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(view.getParent() instanceof SwipeRefreshLayout) {
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.getParent();
                    refreshLayout.setRefreshing(false);
                }

                try {
                    // serverTime gives the adapter a reference time; a missing or unparsable value
                    // leaves adapter.currentDate unchanged.
                    if(jsonObject.has("serverTime")) {
                        Log.i("RESPONSE", jsonObject.toString());
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date timeDate = date.parse(jsonObject.getString("serverTime"));
                        adapter.currentDate = timeDate;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    params.put("pageNo", pageNo);
                    if (jsonObject.has("total")) {
                        // An empty first page signals the empty listener and stops paging without
                        // starting a task; a total of 0 on page 3 falls through to LoadPostsTask.
                        if (jsonObject.getInt("total") <= 0 && pageNo <= 1) {
                            if (emptyListener != null) {
                                ((AlraVanCallback) emptyListener).onEmpty();
                            }
                            hasMore = false;
                            if (refreshLayout != null) {
                                refreshLayout.setEnabled(true);
                            }
                            loading = false;
                            return;
                        }
                    }
                } catch(Exception ex) {
                    ErrorLogger.log(ex);
                }
                view.setItemViewCacheSize(20);
                // On the first page, reset clears the old list, since this reply replaces any
                // earlier results.
                if(pageNo <= 1) {
                    // The search term is kept across this reset so later pages stay filtered.
                    Object query = params.opt("q");
                    reset(); //Reset the browser cache if it's the first page
                    if (query != null) {
                        try {
                            params.put("q", query);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // A still-running task from an earlier reply is cancelled before the new one
                // starts.
                if(loadTask != null) {
                    loadTask.cancel(true);
                }

                loadTask = new LoadPostsTask(AlraVan2.this, jsonObject, url, params, adapter);
                readTask = loadTask;
                loadTask.execute();
                if(refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                // loading is cleared as soon as the task is started, so a scroll may request
                // another page while this one is still being converted.
                loading = false;
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                // Clearing loading lets the next scroll retry; pageNo steps back so the failed page is requested again.
                if(pageNo > 1) {
                    pageNo--;
                }
                if(refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                loading = false;
            }

        };

        try {
            readUserParams(context, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current pageNo with the stored params; the reply goes to the responseListener set
     * in bindView.
     */
    private void readNextPage() {
        try {
            params.put("pageNo", pageNo);
            readUserParams(context, url, params);
            Log.i("ALRAVAN", "Made it to request next page: " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * Converts one response into PostItems on a background thread; the owner is held weakly and
     * converted items wait in loaded until onPostExecute runs on the main thread.
     */
    public final class LoadPostsTask extends AsyncTask<Void, Void, String> {
        public JSONArray items = new JSONArray();
        public JSONObject params;
        public String url;
        public JSONObject response;
        public PostAdapter adapter;
        public final WeakReference<AlraVan2> ownerRef;
        private final List<PostItem> loaded = new ArrayList<>();

        public LoadPostsTask(AlraVan2 owner, JSONObject response, String url, JSONObject params, PostAdapter adapter) {
            this.params = params;
            this.url = url;
            this.response = response;
            this.adapter = adapter;
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // The array under "items" is used first, then "posts"; if neither is a JSON array,
                // the page counts as empty and hasMore is cleared.
                if(response.has("items") && (response.get("items") instanceof JSONArray)) {
                    items = response.getJSONArray("items");
                } else if(response.has("posts") && (response.get("posts") instanceof JSONArray)) {
                    items = response.getJSONArray("posts");
                } else {
                    if(ownerRef.get().emptyListener != null && ownerRef.get().pageNo <= 1) {
                        ((AlraVanCallback) ownerRef.get().emptyListener).onEmpty();
                    }
                    ownerRef.get().hasMore = false;
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // skippedCount restarts from zero for a fresh first-page listing.
            if (ownerRef.get().pageNo <= 1) {
                ownerRef.get().skippedCount = 0;
            }
            // A Room database named "selmelio" is opened for this task and closed after the loop.
            CommentHistoryDatabase rawDatabase = Room.databaseBuilder(ownerRef.get().context, CommentHistoryDatabase.class, "selmelio").build();
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject item = items.getJSONObject(i);
                    PostItem toAdd = new PostItem(item);
                    toAdd.browserUrl = url;
                    try {
                        // The shared params are copied through toString so each item gets its own
                        // object carrying its own postId.
                        toAdd.browserParams = new JSONObject(params.toString());
                        toAdd.browserParams.put("postId", toAdd.postId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // A string metaScore is parsed as a number, an object gives its "score"
                        // field, and any other type, such as a plain number, falls back to 50.
                        if(item.has("metaScore")) {
                            if (item.get("metaScore") instanceof String) {
                                toAdd.itemScore = item.getDouble("metaScore");
                            } else if (item.get("metaScore") instanceof JSONObject) {
                                toAdd.itemScore = item.getJSONObject("metaScore").getDouble("score");
                            } else {
                                toAdd.itemScore = 50.00d;
                                Log.w("gsPostBrowse", "had a metaScore JSON but wasn't a string or JSONObject Post: " + toAdd.postId + " itemId: " + toAdd.itemId);
                            }
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                    if(item.has("ratingAverage") && !item.isNull("ratingAverage")) { //Get rating...
                        toAdd.percentRating = item.getDouble("ratingAverage");
                    }

                    if(item.has("lastComment")) {
                        Date lastComment = null;
                        try {
                            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            lastComment = date.parse(item.getString("lastComment"));

                            // Look up the cached comment history entry for this thread
                            String thread = toAdd.commentThread;
                            CommentHistoryDao dao = (CommentHistoryDao) rawDatabase.getCommentHistoryDao();
                            // One-row lookup by thread; a null thread is bound as SQL NULL, which
                            // "thread = ?" never matches, so such posts take the not-found branch.
                            CachedStatement statement = CachedStatement.obtain("SELECT * FROM CommentHistoryEntry WHERE thread = ? LIMIT 1", 1);
                            if (thread == null) {
                                statement.bindNull(1);
                            } else {
                                statement.bindString(1, thread);
                            }
                            Cursor cursor = dao.database.query(statement, null);
                            CommentHistoryEntry row;
                            try {
                                int threadColumn = cursor.getColumnIndexOrThrow("thread");
                                int lastColumn = cursor.getColumnIndexOrThrow("last");
                                if (cursor.moveToFirst()) {
                                    row = new CommentHistoryEntry(cursor.getString(threadColumn), cursor.getInt(lastColumn));
                                } else {
                                    row = null;
                                }
                            } finally {
                                // The cursor is closed and the statement recycled even if a column
                                // lookup throws.
                                cursor.close();
                                statement.recycle();
                            }
                            if(row != null) {
                                // The stored last value is compared in seconds. With last 1000 and
                                // a lastComment of 1,500,000 ms (1500 s), the post gets navigation
                                // mode 1 and skippedCount goes up; with last 2000 it gets mode 0.
                                if (lastComment != null && row.last <= lastComment.getTime() / 1000) {
                                    ownerRef.get().skippedCount++;
                                    toAdd.setNavigationMode(1);
                                } else {
                                    toAdd.setNavigationMode(0);
                                }
                            } else { //Doesn't appear in the database yet...
                                // With no history row, the mode is set to the post's commentCount.
                                toAdd.setNavigationMode(toAdd.commentCount);
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // If userId or username is missing, getString throws and the item is reported
                    // and skipped.
                    String userId = item.getString("userId");
                    String username = item.getString("username");

                    toAdd.userId = userId;
                    toAdd.username = username;

                    // hasImage is set true unless the item carries a noImage key.
                    if(!item.has("noImage")) {
                        toAdd.hasImage = true;
                    }

                    if(item.has("itemImage")) {
                        toAdd.itemImage = item.getString("itemImage");
                    }

                    if(item.has("embedURL")) {
                        item.getString("embedURL");
                    }

                    if(item.has("avatarPath")) {
                        toAdd.avatarPath = item.getString("avatarPath");
                    }

                    // avatarMissing overrides any avatarPath read just above.
                    if(item.has("avatarMissing")) {
                        toAdd.avatarPath = null;
                    }

                    if(item.has("extraEmbeds")) {
                        item.getInt("extraEmbeds");
                    }

                    // matches needs the whole rating to be exactly "Adult"; such posts are dropped
                    // unless mature posts are enabled, even though skippedCount may already have
                    // counted them.
                    if(toAdd.rating.matches("Adult") && !ownerRef.get().matureEnabled) {
                        continue;
                    }

                    // Collected on the worker thread; the owner's posts are only extended on the
                    // main thread in onPostExecute.
                    loaded.add(toAdd);

                } catch (Exception e) {
                    // A failing item is reported and skipped; the rest of the page still loads.
                    ErrorReporter.getInstance().report(e);
                    Log.e("ALRAVAN", "There was an error!");
                    e.printStackTrace();
                }
            }
            // An empty items array on the first page also triggers the empty listener.
            if(this.items.length() == 0 && ownerRef.get().pageNo <= 1) {
                if(ownerRef.get().emptyListener != null) {
                    ((AlraVanCallback) ownerRef.get().emptyListener).onEmpty();
                }
                ownerRef.get().hasMore = false;
            }

            rawDatabase.close();
            return null;
        }
        @Override
        public void onPostExecute(String s) {
            // If the owner has been collected, the loaded items are discarded.
            if(ownerRef.get() != null){
                ownerRef.get().posts.addAll(loaded);
                // Only a page with zero raw items ends paging; a page whose items were all
                // filtered out or failed does not.
                if(this.items.length() == 0) {
                    ownerRef.get().hasMore = false;
                }

                try {
                    if(ownerRef.get().postLoadListener != null) {
                        ownerRef.get().postLoadListener.onLoaded();
                    }
                } catch(Exception exception) {
                    exception.printStackTrace();
                }

                // The list is resubmitted through the owner's main-looper handler after posts has
                // been extended.
                handler.post(new TaskListRefresher(this));
            }
        }
    }

}
