/*
 * Edits an item's description in a rich-text editor and keeps an unsaved local draft. Drafts live
 * in a SharedPreferences file named after the item and are stored under the item id as the
 * editor's HTML. Going back saves the draft, and a successful upload deletes it. On start, a
 * non-empty description from the server is shown; otherwise the draft is shown, which is empty
 * when none was saved.
 */
package co.selmelio.genesis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.irshulx.Editor;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONObject;

import app.api.ApiClient;
import app.callbacks.AppHelpers;
import descriptions.DescriptionHelper;

public class item_edit_demo_description extends AppCompatActivity {
    public Editor descriptionEditor;
    public String itemId;
    /**
     * Per-item preferences file; the only key written here is itemId.
     */
    public SharedPreferences draftPrefs;

    @Override
    public void onBackPressed() {
        // Saves whatever is in the editor, even when it is unchanged or empty, then lets the
        // dispatcher perform the normal back navigation.
        SharedPreferences.Editor draftEditor = draftPrefs.edit();
        draftEditor.putString(itemId, descriptionEditor.getContentAsHTML());
        draftEditor.apply();
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_edit_demo_description);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        itemId = getIntent().getStringExtra("itemId");

        // One preferences file per item, so item 42 uses the file "description:42" with the key
        // "42".
        draftPrefs = getSharedPreferences("description:" + itemId, Context.MODE_PRIVATE);

        descriptionEditor = findViewById(R.id.demoDescEditTextWYSIWYG);
        // The editor's formatting toolbar lives in a separate view group that is passed in here.
        descriptionEditor.setupEditor((ViewGroup) findViewById(R.id.demoDescWYIWYGTools));

        descriptionEditor.setIndicatorView(findViewById(R.id.demoDescEditorIndicator));
        try {
            // Wrapped because the support action bar can be null.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadDescription();
            }
        });
        
        setTitle("Add or Edit Description");

        ApiClient api = new ApiClient(this);
        // Without a login the load is skipped and the editor stays empty, though the upload button
        // listener is already attached.
        if (!api.requireLoginActivity(this, R.string.login_is_required_write_description)) {
            api.defaultFlag = true;
            return;
        }
        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // When "description" is not a JSON object, for example JSON null, the draft is
                    // shown instead.
                    if(response.get("description") instanceof JSONObject){
                        JSONObject data = response.getJSONObject("description");
                        String content = data.getString("text");
                        if(content.length() == 0){
                            String bONotes = draftPrefs.getString(itemId, "");
                            descriptionEditor.render(bONotes);
                        } else {
                            descriptionEditor.render(content);
                        }

                    } else {
                        String bONotes = draftPrefs.getString(itemId, "");
                        descriptionEditor.render(bONotes);
                    }
                } catch (Exception e) {
                    AppHelpers.logAndReport(e, e);
                }
            }

            @Override
            public void onFailure(JSONObject errors) {
                String bONotes = draftPrefs.getString(itemId, "");
                descriptionEditor.render(bONotes);
            }
        };
        // The query string is built by hand from the item id and the current user's id.
        api.readApi(this, "item/description/getUser.php?itemId=" + itemId + "&userId=" + api.getUserId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_edit_demo_description, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Non-save items go through onBackPressed so the draft is stored before the screen closes.
        if (id != R.id.item_edit_demo_description_save) {
            onBackPressed();
        } else {
            uploadDescription();
        }

        return true;
    }

    public final void uploadDescription() {
        DescriptionHelper uploader = new DescriptionHelper(getBaseContext());
        uploader.saveListener = new DescriptionHelper.SaveListener() {
            @Override
            public void onSaved(String description) {
                Toast.makeText(item_edit_demo_description.this.getBaseContext(),
                        "Your summary was added or edited.", Toast.LENGTH_LONG)
                        .show();
                // The draft is removed only once the save listener fires, so an upload that never
                // reports success keeps it.
                draftPrefs.edit().remove(itemId).apply();
                finish();
            }
        };
        uploader.save(this, getIntent().getStringExtra("itemId"), descriptionEditor.getContentAsHTML());
    }
}
