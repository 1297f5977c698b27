/*
 * Click listener that opens the profile editor for the signed-in user. If the session's login
 * check returns false, nothing opens and the drawer stays open. Otherwise the editor gets the user
 * id under "user" and the drawer closes after the activity is started.
 */
package app.drawer;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;

import app.api.ApiClient;

//-------------------------------------------------------- Profile Editor click listener

public final class ProfileEditClickListener implements View.OnClickListener
{
    public final NavMenuController owner;
    public final ApiClient session;
    public final DrawerLayout drawerLayout;

    public ProfileEditClickListener(NavMenuController owner, ApiClient session, DrawerLayout drawerLayout)
    {
        this.owner = owner;
        this.session = session;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public final void onClick(View v)
    {
        if (this.session.requireLoginActivity(this.owner.activity, R.string.login_is_required_edit_profile))
        {
            Intent browseIntent = new Intent(this.owner.activity, UserProfileEditor.class);
            this.owner.activity.getApplicationContext();
            // Passes the user id under "user", while ProfileViewClickListener passes the username
            // under that same key.
            browseIntent.putExtra("user", this.session.getUserId());
            this.owner.activity.startActivity(browseIntent);

            // Active drawer, need to close.
            this.drawerLayout.closeDrawer(3);
        }
    }
}
