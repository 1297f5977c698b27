/*
 * Holds the importer screen and its import button, and updates that screen when the import request
 * ends; the failure payload is never read.
 */
package app.callbacks;

import android.widget.ProgressBar;

import co.selmelio.genesis.BacklogImporter;
import co.selmelio.genesis.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

import app.api.ApiClient;

/**
 * Finishes a backlog import. Success fills the progress bar and shows a confirmation, and both
 * outcomes show the import button again.
 */
public class BacklogImportCallback implements ApiClient.ResponseListener {

    public final BacklogImporter importer;
    public final FloatingActionButton button;

    public BacklogImportCallback(BacklogImporter importer, FloatingActionButton importBtn) {
        this.importer = importer;
        button = importBtn;
    }

    /**
     * Sets the bar to 100 outright, whatever progress the progress listener last reported.
     */
    @Override
    public void onSuccess(JSONObject response) {
        ((ProgressBar)importer.findViewById(R.id.backlogImporterStatusProgressBar)).setProgress(100);
        // The snackbar is anchored to the username field's view, so it attaches to that screen's
        // layout.
        Snackbar.make(importer.findViewById(R.id.backlogImporterUsername), "Games Imported To Your Backlog", Snackbar.LENGTH_LONG).show();
        button.show();
    }

    @Override
    public void onFailure(JSONObject response) {
        // The button comes back on failure too, so the user can start another import; nothing else
        // on the screen changes.
        button.show();
    }
}
