package co.selmelio.genesis;

import android.os.Bundle;

import base.BaseActivity;

/**
 * This activity will display the information for a single user
 */
public class viewUser extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; no user data is loaded here.
        setContentView(R.layout.activity_view_user);
    }
}
