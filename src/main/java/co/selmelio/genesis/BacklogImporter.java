package co.selmelio.genesis;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.callbacks.BacklogImportCallback;
import app.callbacks.BacklogProgressListener;

import base.BaseActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONObject;

/**
 * Imports the backlog of the account named in the username field into the user's backlog. While
 * the import runs, the server's progress messages fill statusText and the progress bar.
 */
public class BacklogImporter extends BaseActivity {

    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_importer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Import A Backlog");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusText = findViewById(R.id.backlogImporterStatusText);
        FloatingActionButton importButton = findViewById(R.id.backlogImporterImport);
        importButton.setOnClickListener(new Host(this, importButton));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The import button. It hides itself, sends the import and follows the server's progress for
     * it under one tag; BacklogImportCallback shows the button again when the import answers.
     */
    public static class Host implements View.OnClickListener {
        public final BacklogImporter activity;
        public final FloatingActionButton button;

        public Host(BacklogImporter activity, FloatingActionButton button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            String username = ((EditText) activity.findViewById(R.id.backlogImporterUsername)).getText().toString();
            button.hide();
            ((ProgressBar) activity.findViewById(R.id.backlogImporterStatusProgressBar)).setProgress(0);
            activity.statusText.setText("Importing...");

            // The tag names this import's progress on the server.
            String tag = "backlogImport" + System.currentTimeMillis();
            ApiClient api = new ApiClient(activity.getApplicationContext());
            api.responseListener = new BacklogImportCallback(activity, button);
            try {
                JSONObject params = new JSONObject();
                params.put("username", username);
                params.put("tag", tag);
                api.postWithUser(activity, "backlog/import.php", params);
                // The answer to the import stops this client's progress polling.
                api.pollProgress(activity, tag, new BacklogProgressListener(activity));
            } catch (Exception e) {
                e.printStackTrace();
                button.show();
            }
        }
    }
}
