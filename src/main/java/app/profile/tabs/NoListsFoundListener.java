/*
 * Holds the lists tab fragment, its root view, the API client and the profile's user id, all fixed
 * at construction. CreateListClickListener reads its fragment to start the list editor.
 */
package app.profile.tabs;

import android.view.View;

import co.selmelio.genesis.ux.item.list.ListBrowser;

import app.api.ApiClient;

public class NoListsFoundListener implements ListBrowser.NoListsFoundListener {

    public final ListsTabFragment fragment;
    public final View view;
    public final ApiClient apiClient;
    public final String userId;

    public NoListsFoundListener(ListsTabFragment fragment, View view, ApiClient apiClient, String userId) {
        this.fragment = fragment;
        this.view = view;
        this.apiClient = apiClient;
        this.userId = userId;
    }
}
