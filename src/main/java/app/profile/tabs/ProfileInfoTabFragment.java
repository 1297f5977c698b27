/*
 * Builds a profile's info tab. The edit button is shown, and opens UserProfileEditor, only when
 * the "user" extra matches the signed-in username; otherwise it is hidden. A NoProfileInfoListener
 * is attached to the UserProfileInfo view. A ProfileController then reads
 * user/profile/getFields.php for that user, using a ProfileErrorForwarder for responses and a
 * ProfileFieldsCallback that passes the fields to the info view.
 */
package app.profile.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;
import co.selmelio.genesis.profile.ProfileFieldsCallback;
import co.selmelio.genesis.profile.UserProfileInfo;

import app.api.ApiClient;
import app.social.ProfileController;
import app.social.ProfileErrorForwarder;

public class ProfileInfoTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.user_profile_info, container, false);

        // login utility
        ApiClient apiClient = new ApiClient(getContext().getApplicationContext());

        // get user id from intent
        final String userId = getActivity().getIntent().getStringExtra("user");

        // check if logged in user
        if(apiClient.matchesUsername(getContext().getApplicationContext(), userId)) {
            // check if self-editable
            // display fab
            view.findViewById(R.id.userProfileEditFAB).setVisibility(View.VISIBLE);

            // Unlike EditProfileClickListener, this intent carries no "user" extra.
            view.findViewById(R.id.userProfileEditFAB).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // create intent
                    Intent editIntent = new Intent(getActivity(), UserProfileEditor.class);

                    // launch
                    startActivity(editIntent);
                } // end onClick
            });
        } else {
            // hide fab
            view.findViewById(R.id.userProfileEditFAB).setVisibility(View.GONE);
        }

        UserProfileInfo profileInfo = view.findViewById(R.id.userProfileData);

        // Attached before the fields request is made.
        profileInfo.setNoProfileInfoListener(new NoProfileInfoListener(this, view, userId, apiClient));

        // load profile fields from api
        ProfileController profileController = new ProfileController(getActivity().getApplicationContext());
        // The forwarder is given the controller whose responses it handles.
        profileController.responseListener = new ProfileErrorForwarder(profileController);
        profileController.readApi(profileController.context, "user/profile/getFields.php?user=" + Uri.encode(userId));
        // Field data is routed to ProfileFieldsCallback, which fills the profileInfo view found
        // above.
        profileController.dataListener = new ProfileFieldsCallback(profileInfo);

        return view;
    }
}
