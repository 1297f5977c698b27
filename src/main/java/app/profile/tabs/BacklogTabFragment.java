/*
 * Builds a profile's backlog tab around an ItemBrowser. The browser is pointed at the user id from
 * the activity's "user" extra, and its empty-state texts depend on whether that id equals the
 * signed-in user's id or username. Items are then filtered to "game" and reloaded. For the owner,
 * an "Edit Backlog" button opens itemBrowse in backlog-setting mode, and the browser loader's
 * error listener is wrapped so the button is put back after the empty view is shown.
 */
package app.profile.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.itemBrowse;
import co.selmelio.genesis.ux.item.ItemBrowser;

import app.itembrowser.ItemBrowserLoader;

import java.util.Objects;

import app.api.ApiClient;

public class BacklogTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile_backlog, container, false);

        // get user
        final String userId = getActivity().getIntent().getStringExtra("user");

        // login utility
        ApiClient apiClient = new ApiClient(Objects.requireNonNull(getContext()).getApplicationContext());

        // get browser
        ItemBrowser backlog = (ItemBrowser) view.findViewById(R.id.backlogProfileItemBrowser);

        // set options
        backlog.setBacklogUser(userId);

        // Stays null unless the viewer owns the backlog; the listener wrapping after reloadItems
        // only happens when it has been set.
        View.OnClickListener ownerAction = null;

        // display
        if(apiClient.getUserId().equals(userId) || apiClient.getUsername().equals(userId)) {
            // owned backlog
            backlog.nothingFoundMessage = "You haven't set up your backlog yet.";
            backlog.nothingFoundTitle = "Empty Backlog";

            // on click "Edit Backlog"
            View.OnClickListener editBacklog = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // create intent
                    Intent intent = new Intent(getActivity(), itemBrowse.class);

                    // set backlog mode
                    intent.putExtra("setBacklog", true);

                    // make items games only
                    intent.putExtra("bType", "games");

                    // launch
                    startActivity(intent);
                }
            };

            // Added once here for the first display; the wrapped error listener below adds it
            // again on each error status.
            backlog.nothingFoundView.addButton("Edit Backlog", editBacklog);
            ownerAction = editBacklog;
        } else {
            // not owned
            backlog.nothingFoundMessage = "This user's backlog is empty or private";
            backlog.nothingFoundTitle = "Empty Backlog";
        }

        // filter by games
        backlog.setbType("game");

        // refresh data
        backlog.reloadItems();

        // An empty result clears the browser's buttons as it is shown, so the owner's button goes
        // back in after that.
        if (ownerAction != null) {
            // The current listener is captured before being replaced, so the wrapper can still run
            // it and the browser keeps its own empty-state display.
            final ItemBrowserLoader.ErrorListener shown = backlog.loader.errorListener;
            final View.OnClickListener action = ownerAction;
            backlog.loader.errorListener = new ItemBrowserLoader.ErrorListener() {
                @Override
                public void onError(String status) {
                    // The original listener runs first and the button is added afterwards, so the
                    // display step cannot remove the new button.
                    shown.onError(status);
                    backlog.nothingFoundView.addButton("Edit Backlog", action);
                }
            };
        }

        return view;
    }
}
