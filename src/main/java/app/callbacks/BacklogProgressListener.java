/*
 * Progress listener that copies each import progress message into the importer's status text and
 * its progress bar.
 */
package app.callbacks;

import android.widget.ProgressBar;

import co.selmelio.genesis.BacklogImporter;
import co.selmelio.genesis.R;

import app.api.ApiClient;

public class BacklogProgressListener implements ApiClient.ProgressListener {

    public final BacklogImporter importer;

    public BacklogProgressListener(BacklogImporter owner) {
        this.importer = owner;
    }

    /**
     * progress is unboxed for setProgress, so a null value throws after the text has already been
     * set.
     */
    @Override
    public void onProgress(String content, Integer progress) {
        importer.statusText.setText(content);
        ((ProgressBar)importer.findViewById(R.id.backlogImporterStatusProgressBar)).setProgress(progress);
    }
}
