/*
 * After the post-edit request succeeds, shows a long toast saying the edit may need a refresh and
 * closes the editor screen.
 */
package app.callbacks;

import android.widget.Toast;

import app.api.ApiClient;
import co.selmelio.genesis.PostEditor;

import org.json.JSONObject;

public class PostEditedCallback implements ApiClient.ResponseListener {
    public final PostEditor editor;

    public PostEditedCallback(PostEditor postEditor) {
        editor = postEditor;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Toast.makeText(editor.getApplicationContext(), "Post edited! It may need a refresh.", Toast.LENGTH_LONG).show();
        editor.finish();
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
