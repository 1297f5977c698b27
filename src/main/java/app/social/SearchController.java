/*
 * Subclasses ApiClient to hold the state that search response handlers share: the results list,
 * its adapter, a completion listener, and a main-thread handler.
 */
package app.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import searchresults.UserSummary;
import app.adapters.CreatorListAdapter;

public class SearchController extends ApiClient {
    public interface SearchDoneListener {
        void onComplete();
    }

    public Context context;
    public CreatorListAdapter adapter;
    public List<UserSummary> results = new ArrayList();
    public SearchDoneListener doneListener;
    /**
     * Bound to the main looper, so work posted from the background parsing thread runs on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public SearchController(Context context) {
        super(context);
        this.context = context;
    }
}
