/*
 * Shows a long snackbar saying the games were imported to the backlog, anchored on the importer
 * activity's backlogImporterUsername view, when an import request succeeds; a failure reply does
 * nothing.
 */
package co.selmelio.genesis;

import app.api.ApiClient;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public class BacklogImportListener implements ApiClient.ResponseListener {
    public final BacklogImporter.Host importer;

    public BacklogImportListener(BacklogImporter.Host i){
        this.importer = i;
    }
    @Override
    public void onSuccess(JSONObject response) {
        Snackbar.make(importer.activity.findViewById(R.id.backlogImporterUsername),
                "Games Imported To Your Backlog",
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
