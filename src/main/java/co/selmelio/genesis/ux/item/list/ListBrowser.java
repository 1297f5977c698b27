/*
 * Shows one user's lists in a vertical RecyclerView inside a swipe-to-refresh container, with a
 * loading bar and nothing-found views. The constructor inflates the layout and finds the views
 * that loadUserLists later drives. loadUserLists binds a new PagedListView with a userId request
 * and hooks its loaded and empty callbacks. Those callbacks hide the loading bar and switch
 * nothing-found views, here or in the profile tab reached through the registered listener. A swipe
 * reruns the whole call for the same user.
 */
package co.selmelio.genesis.ux.item.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.profile.tabs.CreateListClickListener;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.view.NothingFoundView;

import list.PagedListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The interface has no methods. The callbacks below cast the registered object to
 * app.profile.tabs.NoListsFoundListener to reach its view, API client, fragment and userId, so any
 * other implementation fails with a ClassCastException once a load finishes.
 */
public class ListBrowser extends CoordinatorLayout {
    public interface NoListsFoundListener { }

	public NoListsFoundListener noListsFoundListener;
    public Context context;
    public View inflatedView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar loadingBar;

    public ListBrowser(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.inflatedView = ViewGroup.inflate(this.context, R.layout.list_item_browser, this);
        this.recyclerView = (RecyclerView)findViewById(R.id.listItemBrowserRecyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // The refresh container is taken as the recycler's direct parent rather than by id, so the
        // layout must keep that nesting or this cast fails.
        this.refreshLayout = (SwipeRefreshLayout)this.recyclerView.getParent();
        this.loadingBar = (ProgressBar)findViewById(R.id.listItemBrowserLoading);
        findViewById(R.id.listItemBrowserNothingFoundView).setVisibility(GONE);
    }

    public void loadUserLists(String userId) {

        final PagedListView pagedListView = new PagedListView(this.context.getApplicationContext());

        refreshLayout.setVisibility(VISIBLE);
        RecyclerView rv = this.recyclerView;

        try {
            JSONObject req = new JSONObject();
            req.put("userId", userId);
            // The request body is {"userId": userId}. If building or binding it throws, the error
            // is only printed, and the listeners below are still attached.
            pagedListView.bind(rv, "item/list/viewUser.php", req);

        } catch (Exception e) {
            e.printStackTrace();
        }

        pagedListView.loadedListener = new PagedListView.LoadedListener() {
            @Override
            public void onLoaded() {
                Log.i("LISTBROWSER", "loaded");
                refreshLayout.setRefreshing(false);
                loadingBar.setVisibility(GONE);
                findViewById(R.id.listItemBrowserNothingFoundView).setVisibility(GONE);
                // Clears a nothing-found view the tab may still show from an earlier empty result,
                // such as when a swipe refresh now returns lists.
                if (noListsFoundListener != null) {
                    ((app.profile.tabs.NoListsFoundListener)noListsFoundListener).view.findViewById(R.id.userProfileTabListsNothingFound).setVisibility(GONE);
                }

            }
        };
        pagedListView.emptyListener = new PagedListView.EmptyListener() {
            @Override
            public void onEmpty() {
                Log.e("LISTBROWSER", "no lists found!");
                loadingBar.setVisibility(GONE);
                if (noListsFoundListener != null) {
                    app.profile.tabs.NoListsFoundListener tabListener = (app.profile.tabs.NoListsFoundListener)noListsFoundListener;
                    Log.i("LISTS", "Nothing found in tab!");
                    NothingFoundView nothingFoundView = (NothingFoundView)tabListener.view.findViewById(R.id.userProfileTabListsNothingFound);
                    // Offer list editing only when the profile is the viewer's own
                    if (tabListener.apiClient.matchesUsername(tabListener.fragment.getContext(), tabListener.userId)) {
                        nothingFoundView.setTitleAndMessage("No Lists",
                                "You haven't made any lists yet. You can make lists of games, publishers, platforms, and more for any reason.");
                        nothingFoundView.addButton("Edit Lists", new CreateListClickListener(tabListener));
                    }
                    nothingFoundView.setVisibility(VISIBLE);
                }
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe empties the current items and calls loadUserLists again. That call
                // builds a fresh PagedListView and replaces this refresh listener with one bound
                // to it.
                pagedListView.items = new ArrayList<>();
                loadUserLists(userId);
            }
        });
    }

    public void setNoListsFoundListener(NoListsFoundListener listener) {
    	this.noListsFoundListener = listener;
	}

}
