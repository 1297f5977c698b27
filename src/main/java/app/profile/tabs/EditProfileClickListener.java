/*
 * Click handler that opens UserProfileEditor from the fragment held by its NoProfileInfoListener,
 * passing that listener's user id as the "user" extra.
 */
package app.profile.tabs;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.UserProfileEditor;

public class EditProfileClickListener implements View.OnClickListener {

    public final NoProfileInfoListener info;

    public EditProfileClickListener(NoProfileInfoListener info) {
        this.info = info;
    } // end constructor

    @Override
    public void onClick(View view) {
        // open profile editor
        Intent intent = new Intent(info.fragment.getActivity(), UserProfileEditor.class);
        intent.putExtra("user", info.userId);
        info.fragment.startActivity(intent);
    } // end onClick
}
