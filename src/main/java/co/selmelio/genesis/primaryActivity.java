package co.selmelio.genesis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.NavMenuController;

import base.BaseActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONArray;

/**
 * Base of the screens with the navigation drawer. Sets the drawer up through NavMenuController,
 * loads the item types for the home tabs and keeps the analytics instance.
 */
public class primaryActivity extends BaseActivity {
    public FirebaseAnalytics analytics;
    /**
     * Set by setupNavigationDrawer; null before it has run.
     */
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public NavMenuController navMenuController;
    /**
     * The item types from R.raw.b_types; empty until loadTypes has read them.
     */
    public JSONArray types = new JSONArray();
    /**
     * Receives the types once loadTypes has read them.
     */
    public NavigationListener typesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Sets up the drawer of the given views. Running it again (after a logout) sets the drawer up
     * anew, first dropping the toggle, header and type entries of the earlier setup.
     */
    public void setupNavigationDrawer(int navigationViewId, int drawerLayoutId, int toolbarId) {
        if (navMenuController != null && navigationView != null && drawerLayout != null) {
            drawerLayout.removeDrawerListener(navMenuController.drawerToggle);
            drawerLayout.removeDrawerListener(navMenuController.headerListener);
            while (navigationView.getHeaderCount() > 0) {
                navigationView.removeHeaderView(navigationView.getHeaderView(0));
            }
            navigationView.getMenu().removeGroup(R.id.mainNavGroupTypes);
        }
        navigationView = findViewById(navigationViewId);
        drawerLayout = findViewById(drawerLayoutId);
        Toolbar toolbar = findViewById(toolbarId);

        navMenuController = new NavMenuController(this);
        navMenuController.setup(navigationView, drawerLayout, toolbar);
    }

    /**
     * Appends a menu resource to the drawer; setupNavigationDrawer must have run.
     */
    public void addNavItem(int menuRes) {
        navMenuController.appendMenuItem(menuRes);
    }

    /**
     * Reads the item types off the main thread, then hands them to typesListener on it.
     */
    public void loadTypes() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getResources().openRawResource(R.raw.b_types);
                    Reader in = new InputStreamReader(inputStream, "UTF-8");
                    StringBuilder out = new StringBuilder();
                    char[] buffer = new char[1024];
                    for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                        out.append(buffer, 0, read);
                    }
                    in.close();
                    final JSONArray loaded = new JSONArray(out.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            types = loaded;
                            if (typesListener != null) {
                                typesListener.addHomeTabs(types);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("TYPES", "Could not load the item types", e);
                }
            }
        }).start();
    }

    /**
     * Stores the name of the last item the user copied.
     */
    public void saveLastItemName(String itemName) {
        getSharedPreferences(getString(R.string.shared_prefs_key), Context.MODE_PRIVATE)
                .edit().putString("lastItemName", itemName).apply();
    }

    /**
     * Opens the item screen for itemId.
     */
    public void launchItem(String itemId, String itemName) {
        Intent intent = new Intent(this, viewItem.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemName", itemName);
        startActivity(intent);
    }

    /**
     * Applies an AppCompatDelegate night mode and stores it as "nightMode", as the settings do.
     */
    public void setNightMode(int nightMode) {
        AppCompatDelegate.setDefaultNightMode(nightMode);
        getSharedPreferences(getString(R.string.shared_prefs_key), Context.MODE_PRIVATE)
                .edit().putInt("nightMode", nightMode).apply();
    }

    /**
     * Back first closes an open drawer. Screens override this to handle back themselves; true
     * means handled.
     */
    public boolean handleBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
