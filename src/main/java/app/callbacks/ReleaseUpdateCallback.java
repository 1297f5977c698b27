package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.api.ApiClient;
import co.selmelio.genesis.ItemReleaseEditor;

import org.json.JSONObject;

/**
 * Saving happens in two steps. After the first request succeeds, params are posted to the releases
 * endpoint. The overlay is hidden when that second post returns, and the editor finished only when
 * it succeeds.
 */
public class ReleaseUpdateCallback implements ApiClient.ResponseListener {
    public final ItemReleaseEditor editor;
    public final JSONObject params;
    public ReleaseUpdateCallback(ItemReleaseEditor e, JSONObject data) {
        this.editor = e;
        this.params = data;
    }
    @Override
    public void onSuccess(JSONObject response) {
        ApiClient client = new ApiClient(editor.getApplicationContext());
        client.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(editor.getBaseContext(), "Release dates have been updated", Toast.LENGTH_SHORT).show();
                editor.overlay.setVisibility(View.GONE);
                editor.finish();
            }

            @Override
            public void onFailure(JSONObject response) {
                editor.overlay.setVisibility(View.GONE);
            }
        };
        Log.e("PARAMS", params.toString());
        client.postWithUser(editor, "pointrev/releasesLinear.php", params);
    }

    @Override
    public void onFailure(JSONObject response) {
        // On first-step failure the overlay is hidden so the editor can be used again.
        editor.overlay.setVisibility(View.GONE);
    }
}
