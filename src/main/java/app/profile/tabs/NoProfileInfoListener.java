/*
 * Holds the profile info tab fragment, its root view, the profile's user id and the API client,
 * all fixed at construction. EditProfileClickListener reads its fragment and user id to open the
 * profile editor.
 */
package app.profile.tabs;

import android.view.View;

import co.selmelio.genesis.profile.UserProfileInfo;

import app.api.ApiClient;

public class NoProfileInfoListener implements UserProfileInfo.NoProfileInfoListener {

    public final ProfileInfoTabFragment fragment;
    public final View view;
    public final String userId;
    public final ApiClient apiClient;

    public NoProfileInfoListener(ProfileInfoTabFragment fragment, View view, String userId, ApiClient apiClient) {
        this.fragment = fragment;
        this.view = view;
        this.userId = userId;
        this.apiClient = apiClient;
    }
}
