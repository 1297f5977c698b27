package app.profile.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ItemListEditor;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.list.ListBrowser;

import app.api.ApiClient;

/**
 * Profile tab of a user's lists. The create button is shown only for the logged-in owner; for
 * anyone else it keeps its layout visibility.
 */
public class ListsTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate view
        View view = inflater.inflate(R.layout.user_profile_tab_lists, container, false);

        // get user id
        final String userId = getActivity().getIntent().getStringExtra("user");

        // get apiClient
        final ApiClient apiClient = new ApiClient(getContext().getApplicationContext());

        // get list browser
        ListBrowser listBrowser = (ListBrowser) view.findViewById(R.id.userProfileTabListsListBrowser);

        // set on no lists found listener
        listBrowser.setNoListsFoundListener(new NoListsFoundListener(this, view, apiClient, userId));

        // check if username matches user
        if(apiClient.matchesUsername(getContext(), userId)) {
            // show fab
            view.findViewById(R.id.userProfileTabListsFAB).setVisibility(View.VISIBLE);

            // on click listener
            view.findViewById(R.id.userProfileTabListsFAB).setOnClickListener(new View.OnClickListener() {
                // Same editor launch as CreateListClickListener, here from the floating button.
                @Override
                public void onClick(View v) {
                    // ask editor to make list
                    Intent editIntent = new Intent(getContext(), ItemListEditor.class);
                    startActivity(editIntent);
                } // end onClick
            });
        }

        // load lists
        listBrowser.loadUserLists(userId);

        // The empty-lists listener was attached before loadUserLists, so it is in place when an
        // empty result comes back.
        return view;
    }
}
