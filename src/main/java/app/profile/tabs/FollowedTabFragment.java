/*
 * Builds the "followed" tab of a profile. It reuses or creates the UserFollowBrowser's
 * SearchController and puts a CreatorListAdapter over the controller's results into the browser's
 * RecyclerView. A UserSearchHandler takes responses, and the user id from the "user" extra is
 * posted to user/follow/followed.php. When the browser reports that no follows were found, a "No
 * One Followed" NothingFoundView is shown in the tab's container on the main thread.
 */
package app.profile.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.user.UserFollowBrowser;
import co.selmelio.genesis.ux.view.NothingFoundView;

import org.json.JSONObject;

import app.adapters.CreatorListAdapter;
import app.social.SearchController;
import app.social.UserSearchHandler;

public class FollowedTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile_tab_followed, container, false);
        UserFollowBrowser browser = (UserFollowBrowser) view.findViewById(R.id.userProfileTabFollowedBrowser);

        String userId = getActivity().getIntent().getStringExtra("user");

        // create the browser's controller if needed
        if (browser.followsLoader == null) {
            browser.followsLoader = new SearchController(browser.context);
        }
        SearchController searchController = browser.followsLoader;
        RecyclerView recyclerView = (RecyclerView) browser.findViewById(R.id.userFollowBrowserRecyclerView);
        if (searchController.adapter == null) {
            searchController.adapter = new CreatorListAdapter(searchController.results, searchController.context, userId);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(searchController.context);
        recyclerView.setAdapter(searchController.adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Replaced on every call, so responses from this request go to a new UserSearchHandler
        // bound to this controller.
        searchController.responseListener = new UserSearchHandler(searchController);

        // request followed users
        JSONObject params = new JSONObject();
        // A failure while building params or posting is only printed; the empty-result listener is
        // still set and the view is still returned.
        try {
            params.put("userId", userId);
            searchController.postWithUser(searchController.context, "user/follow/followed.php", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        browser.setOnNoFollowsFoundListener(new SearchController.SearchDoneListener() {
            @Override
            public void onComplete() {
                // Reported from the handler's worker thread: the view is built on the main thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // A new NothingFoundView is created each time the listener fires and is
                        // handed the container to show itself in.
                        NothingFoundView nothingFoundView = new NothingFoundView(getContext());
                        nothingFoundView.show((ViewGroup) view.findViewById(R.id.userProfileTabFollowedContainer), "No One Followed", "There's no one being followed here.");
                    }
                });
            }
        });

        return view;
    }
}
