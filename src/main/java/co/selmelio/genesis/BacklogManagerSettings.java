/*
 * Hosts the backlog settings fragment and, when the save menu item is tapped, builds a JSON body
 * from one checkbox and several switches found in the activity's view hierarchy, then posts it
 * through an ApiClient. The loading overlay is made visible before the request is sent. The
 * response goes to a SettingsSavedHandler that is given this activity. Every other menu item
 * closes the screen.
 */
package co.selmelio.genesis;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiClient;
import base.BaseActivity;
import app.callbacks.SettingsSavedHandler;
import co.selmelio.genesis.ux.loading.LoadingOverlay;
import app.settings.BacklogSettingsFragment;

import org.json.JSONObject;

public class BacklogManagerSettings extends BaseActivity {

    /**
     * Looked up in onCreate and made visible when saving starts; nothing in this class hides it
     * again.
     */
    public LoadingOverlay loadingOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_manager_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Your Backlog Settings");
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        BacklogSettingsFragment userSettingsFrag = new BacklogSettingsFragment();
        // The fragment is added only on first creation, because on recreation the fragment manager
        // restores the existing one and adding it again would stack a duplicate; the instance
        // built just above is then unused.
        if (savedInstanceState == null) {
            fragTransaction.replace(R.id.backlogSettingsFragment, userSettingsFrag, null);
            fragTransaction.commit();
        }

        // The overlay is found after setContentView and must exist before any save, because
        // onOptionsItemSelected uses it without a null check.
        loadingOverlay = (LoadingOverlay) findViewById(R.id.backlogSettingsLoadingOverlay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.backlog_manager_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is ignored, and this method returns true for every item.
        super.onOptionsItemSelected(item);
        // Only the save item posts; anything else, including the Up arrow enabled in onCreate,
        // reaches finish().
        if (item.getItemId() == R.id.menuSave) {
            loadingOverlay.setText("Saving Settings...");
            loadingOverlay.setVisibility(View.VISIBLE);

            ApiClient apiClient = new ApiClient(getApplicationContext());
            apiClient.responseListener = new SettingsSavedHandler(this);
            try {
                JSONObject postData = new JSONObject();

                if (((CheckBox) findViewById(R.id.backlogSettingsPrivateProfile)).isChecked()) {
                    postData.put("privacy", "private");
                } else {
                    postData.put("privacy", "public");
                }

                // The region object gets a key only for each switch that is on, each with the
                // value true. For example, with EU and JP on it is {"eu":true,"jp":true}, and with
                // all switches off an empty object is sent.
                JSONObject region = new JSONObject();
                if (((Switch) findViewById(R.id.backlogSettingsRegionEU)).isChecked()) {
                    region.put("eu", true);
                }
                if (((Switch) findViewById(R.id.backlogSettingsRegionNA)).isChecked()) {
                    region.put("na", true);
                }
                if (((Switch) findViewById(R.id.backlogSettingsRegionJP)).isChecked()) {
                    region.put("jp", true);
                }
                if (((Switch) findViewById(R.id.backlogSettingsRegionWW)).isChecked()) {
                    region.put("ww", true);
                }
                postData.put("region", region);
                // The four notify flags are always sent as booleans, whether true or false.
                postData.put("notifyFollowing", ((Switch) findViewById(R.id.backlogSettingsPostFollowed)).isChecked());
                postData.put("notifyPlaying", ((Switch) findViewById(R.id.backlogSettingsPostPlaying)).isChecked());
                postData.put("notifyCompleted", ((Switch) findViewById(R.id.backlogSettingsPostCompleted)).isChecked());
                postData.put("notifyDropped", ((Switch) findViewById(R.id.backlogSettingsPostDropped)).isChecked());

                // The reply arrives on the SettingsSavedHandler assigned before the try.
                apiClient.postWithUser(getApplicationContext(), "backlog/settings/all.php", postData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            finish();
        }
        return true;
    }
}
