/*
 * The about screen: it sets the toolbar as the action bar with an up arrow and shows the app name
 * with its installed version and the latest version's change notes. The up arrow closes the
 * screen.
 */
package co.selmelio.genesis;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * About screen, opened from the drawer: the app's name and version and the changes of the latest
 * version.
 */
public class AboutSelmeLio extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_selmelio);
        Toolbar toolbar = findViewById(R.id.aboutSelmeLioToolbar);
        setSupportActionBar(toolbar);
        // The action bar exists because the toolbar was installed just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("About " + getString(R.string.app_name));

        // If the package lookup fails, the version stays "". A null versionName is also shown as
        // "", which leaves the text as the app name followed by a space.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.aboutSelmeLioVersion)).setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
        ((TextView) findViewById(R.id.aboutSelmeLioChanges)).setText(getString(R.string.about_change_latest_version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing the activity returns to the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
