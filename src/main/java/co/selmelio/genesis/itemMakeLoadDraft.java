/*
 * Lists the user's saved drafts and lets them pick or delete one. On creation it reads the draft
 * list from the server, and the success callback inflates one tile per entry of the response's
 * "items" array. Tapping a tile returns that draft's id to the caller as the activity result and
 * closes the screen. Its delete button asks for confirmation in a dialog, posts the id for
 * deletion and hides the tile once the server reports success.
 */
package co.selmelio.genesis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;

public class itemMakeLoadDraft extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_make_load_draft);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Open A Saved Draft");
        ApiClient api = new ApiClient(this);
        // The listener is set before the request is sent at the end of onCreate, so the response
        // finds it; onFailure does nothing, which leaves the list empty.
        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("DRAFTS", response.toString());

                // Tiles are appended to this container in the order the server returns them.
                LinearLayout mainDraftsList = findViewById(R.id.draftList);

                try {
                        // Each entry must have "id", "title" and "posted". An entry missing
                        // "title" or "posted" throws, which ends the loop: tiles added before it
                        // stay and later entries are skipped.
                        JSONArray draftsList = response.getJSONArray("items");
                        for(int i=0; i<draftsList.length(); i++){
                            JSONObject draftJson = draftsList.getJSONObject(i);
                            // A fresh LinearLayout wraps each inflated row so the tile can be
                            // added or hidden as one view. draftJson and draftTile are captured
                            // per iteration, so every listener acts on its own draft.
                            LinearLayout draftTile = new LinearLayout(itemMakeLoadDraft.this);
                            getLayoutInflater().inflate(
                                    R.layout.item_make_load_draft_item,
                                    draftTile
                            );

                            ((TextView)draftTile.findViewById(R.id.title)).setText(draftJson.getString("title"));
                            ((TextView)draftTile.findViewById(R.id.preview)).setText(draftJson.getString("posted"));

                            draftTile.findViewById(R.id.deleteDraft).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(itemMakeLoadDraft.this);
                                    builder.setTitle("Delete Draft");
                                    builder.setMessage("Do you want to delete this draft?");
                                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A new client per confirmation keeps each deletion's
                                            // callback tied to the tile it came from.
                                            ApiClient api = new ApiClient(itemMakeLoadDraft.this);
                                            api.responseListener = new ApiClient.ResponseListener() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    // GONE frees the tile's space in the list, but the
                                                    // view stays in the container.
                                                    draftTile.setVisibility(View.GONE);
                                                    Snackbar.make(findViewById(R.id.draftList), "Draft Deleted", Snackbar.LENGTH_SHORT)
                                                            .show();
                                                }

                                                @Override
                                                public void onFailure(JSONObject errors) {

                                                }
                                            };

                                            try{
                                                JSONObject params = new JSONObject();
                                                // Only the numeric id is sent, so an entry {"id": 7}
                                                // posts {"draftId": 7}.
                                                params.put("draftId", draftJson.getInt("id"));
                                                api.postWithUser(getApplicationContext(), "/posting/drafts/delete.php", params);
                                            } catch (Exception e) {e.printStackTrace();}
                                        }
                                        });
                                    // A null listener just dismisses the dialog.
                                    builder.setNegativeButton("no", null);
                                    builder.show();
                                }
                            });

                            draftTile.findViewById(R.id.draftItem).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The result carries only the draft id, as the int extra
                                    // "draftId".
                                    Intent passBackJson = new Intent();
                                    try {
                                        passBackJson.putExtra("draftId", draftJson.getInt("id"));
                                        // The result is set before finish so the caller receives
                                        // RESULT_OK with the extra.
                                        setResult(RESULT_OK, passBackJson);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            mainDraftsList.addView(draftTile);
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject errors) {

            }
        };
        api.readUser(getApplicationContext(), "/post/drafts/load.php");
    }

    /**
     * Any selected item, including the home-as-up arrow enabled in onCreate, closes the activity
     * and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        finish();
        return true;
    }

}
