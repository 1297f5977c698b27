/*
 * Click listener that opens the profile view for the session's username under the "user" extra.
 * Unlike ProfileEditClickListener, it runs no login check and does not close the drawer.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.userProfileView;

import app.api.ApiClient;

//-------------------------------------------------------- Profile view click listener

public final class ProfileViewClickListener implements View.OnClickListener
{
    public final NavMenuController owner;
    public final ApiClient session;
    
    public ProfileViewClickListener(NavMenuController owner, ApiClient session)
    {
        this.owner = owner;
        this.session = session;
    }
    
    @Override
    public final void onClick(View v)
    {
        Intent userProfileIntent = new Intent(this.owner.activity, userProfileView.class);
        Activity activity = this.owner.activity;
        // getUsername is passed as is, so a session without a username sends whatever that method
        // returns.
        userProfileIntent.putExtra("user", this.session.getUsername());
        this.owner.activity.startActivity(userProfileIntent);
    }
}
