/*
 * Shows user search results in a tab. It takes the current user id, using "0" when nobody is
 * logged in. It gives the browser a SearchController and a CreatorListAdapter if it lacks them,
 * and attaches the adapter to the RecyclerView. It then installs CreatorsResponseHandler and posts
 * the search to item/search/index.php.
 */
package search.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.user.UserFollowBrowser;

import app.social.CreatorsResponseHandler;
import app.social.SearchController;

import app.adapters.CreatorListAdapter;

import app.api.ApiClient;

import org.json.JSONObject;

public class UserSearchResultsFragment extends Fragment {
    public String query;
    public View rootView;

    public UserSearchResultsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        String currentUserId;
        this.rootView = inflater.inflate(R.layout.power_search2_tab_user_results, viewGroup, false);
        ApiClient comm = new ApiClient(getContext());
        getContext();
        // Logged-out users are sent as user "0" in both the adapter and the request.
        if (comm.isLoggedIn()) {
            getContext();
            currentUserId = comm.getUserId();
        } else {
            currentUserId = "0";
        }
        this.query = getArguments().getString("query");
        UserFollowBrowser followBrowser = (UserFollowBrowser) this.rootView.findViewById(R.id.powerSearch2TabResultsUserBrowser);
        // The controller and adapter are created only when the browser has none yet, so any
        // existing ones are reused.
        if (followBrowser.followsLoader == null) {
            followBrowser.followsLoader = new SearchController(followBrowser.context);
        }
        SearchController followsLoader2 = followBrowser.followsLoader;
        RecyclerView followsView = (RecyclerView) followBrowser.findViewById(R.id.userFollowBrowserRecyclerView);
        if (followsLoader2.adapter == null) {
            // The adapter shares the controller's results list. currentUserId is fixed into it
            // when it is created.
            followsLoader2.adapter = new CreatorListAdapter(followsLoader2.results, followsLoader2.context, currentUserId);
        }
        LinearLayoutManager followsLayoutManager = new LinearLayoutManager(followsLoader2.context);
        followsView.setAdapter(followsLoader2.adapter);
        followsView.setLayoutManager(followsLayoutManager);
        // The handler is installed before the request is sent, so the reply fills the adapter's
        // list.
        followsLoader2.responseListener = new CreatorsResponseHandler(followsLoader2);
        JSONObject creatorRequestData = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a missing query argument leaves "q" out
            // of the request.
            creatorRequestData.put("q", query);
            creatorRequestData.put("userId", currentUserId);
            creatorRequestData.put("bType", 19);
            creatorRequestData.put("subscriptions", true);
            followsLoader2.readUserParams(followsLoader2.context, "item/search/index.php", creatorRequestData);
        } catch (Exception e2) {
            // A failure is only printed, and the tab still returns its view with an empty list.
            e2.printStackTrace();
        }
        return this.rootView;
    }
}
