package base;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import co.selmelio.genesis.R;

/**
 * Base of the app's screens: an AppCompatActivity with the toolbar, action bar, fragment manager
 * and back dispatcher under the names the screens use.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The activity's own back dispatcher; onBackPressed() on it runs the default back action.
     */
    public final OnBackPressedDispatcher backPressedDispatcher = getOnBackPressedDispatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the night mode stored by the settings ("nightMode"), before the views are made.
        int nightMode = getSharedPreferences(getString(R.string.shared_prefs_key), Context.MODE_PRIVATE)
                .getInt("nightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        if (nightMode != AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.setDefaultNightMode(nightMode);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Makes the toolbar the screen's action bar.
     */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Same as setToolbar; used by fragments that bring their own toolbar.
     */
    public void setupToolbar(Toolbar toolbar) {
        setToolbar(toolbar);
    }

    /**
     * The action bar set through setToolbar, or null before that.
     */
    public ActionBar getAppBar() {
        return getSupportActionBar();
    }

    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }
}
