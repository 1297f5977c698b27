/*
 * Loads a list of user lists page by page into a RecyclerView through the API client. bind starts
 * at page 1, creates the adapter over items and a scroll listener that asks for the next page at
 * the bottom. It also installs a response listener that passes each successful response to a
 * PageLoader on a new thread, then sends the first request. loading blocks overlapping requests,
 * and hasMore, cleared by PageLoader on an empty page, stops further ones.
 */
package list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.launch.ListLauncher;

import app.api.ApiClient;
import app.lists.UserList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagedListView extends ApiClient {

    public final Context context;

    public PagedListView(Context context) {
        super(context);
        this.context = context;
        // pageNo stays 0 until bind; PageLoader clears hasMore for an empty page only when pageNo
        // is above 0.
        pageNo = 0;
        hasMore = true;
        // PageLoader posts item appends and adapter updates through this handler so they run on
        // the main thread.
        handler = new Handler(Looper.getMainLooper());
        // The same list is given to the adapter in bind and appended to by PageLoader.
        items = new ArrayList<>();
    }

    public interface LoadedListener {
        void onLoaded();
    }

    public LoadedListener loadedListener;

    public interface EmptyListener {
        void onEmpty();
    }

    public EmptyListener emptyListener;

    public interface ScoreListener {
        void onScoreUpdated(int type, String score);
    }

    public ScoreListener scoreListener;

    public int pageNo;
    public boolean hasMore;
    public Handler handler;
    /**
     * True from sending a request until its response arrives or the send throws.
     */
    private boolean loading;
    public ListLauncher adapter;
    public List<UserList> items;

    public final void bind(final RecyclerView recyclerView, final String api, final JSONObject apiParams) {
        pageNo = 1;

        // Clearing first keeps repeated bind calls from stacking scroll listeners that would each
        // request pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom. A scroll settle there asks for
                // the next page while hasMore holds and no page is pending, and only an empty
                // page clears hasMore.
                if (hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                    // Advanced before the request: after page 1 the first bottom settle asks for
                    // page 2.
                    pageNo++;
                    loading = true;
                    try {
                        apiParams.put("pageNo", pageNo);
                        readApiParams(context, api, apiParams);
                    } catch (Exception e) {
                        loading = false;
                        e.printStackTrace();
                    }
                }
            }
        });

        // The adapter exists before the first request, so PageLoader's insert notification has a
        // target.
        adapter = new ListLauncher(context, items);
        recyclerView.setAdapter(adapter);

        responseListener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                // On success the loaded listener fires here, before parsing, and again from
                // PageLoader after the items are appended.
                if (loadedListener != null) loadedListener.onLoaded();
                new Thread(new PageLoader(PagedListView.this, response)).start();
            }

            @Override
            public void onFailure(JSONObject response) {
                loading = false;
                if (loadedListener != null) loadedListener.onLoaded();
            }
        };

        try {
            // Set before the first request so a scroll while it is pending starts no second one.
            loading = true;
            apiParams.put("pageNo", pageNo);
            readApiParams(context, api, apiParams);
        } catch (Exception e) {
            loading = false;
            e.printStackTrace();
        }
    }
}
