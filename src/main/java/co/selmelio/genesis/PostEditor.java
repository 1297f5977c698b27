/*
 * Loads one post by its id into a rich-text editor, lets the user change its body, link and
 * ok/deleted status, and sends the changes back. onCreate wires the views and the editor's
 * listener, then requests "post/view.php". That response fills the editor, the status buttons and
 * the URL field. Images picked under request code 1 are inserted into the editor, and the
 * listener's onUpload sends each one to the server and swaps its placeholder for the returned
 * path. The Save menu entry reads the same fields and posts them to "posting/edit.php".
 */
package co.selmelio.genesis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import base.BaseActivity;
import app.callbacks.PostEditedCallback;

import co.selmelio.genesis.ux.loading.LoadingOverlay;

import com.bumptech.glide.Glide;
import com.github.irshulx.Editor;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.github.irshulx.EditorListener;

public class PostEditor extends BaseActivity {

    /**
     * Shared by the listener callbacks, the load response and the save handler; it is assigned in
     * onCreate, so it is null until then.
     */
    public Editor editor;
    /**
     * Read from the "postId" extra; if the extra is absent it stays null and is still sent in both
     * the view and the edit request.
     */
    public String postId;
    public LoadingOverlay loadingOverlay;
    public EditText urlField;
    /**
     * One object shared by every image upload; nothing in this class adds keys to it, so each
     * upload sends it as it stands.
     */
    public JSONObject uploadParams = new JSONObject();
    /**
     * Defaults to "file.png" on the first upload while still null; nothing here assigns it
     * otherwise.
     */
    public String imageName;

    /**
     * The two radio buttons carry the post status: save sends "ok" only when this one is checked,
     * and "deleted" in every other case.
     */
    public RadioButton statusOkButton;
    public RadioButton statusDeletedButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Throws NullPointerException if a result arrives before onCreate has assigned the editor.
        Objects.requireNonNull(editor);
        // Request 1 returns a picked image that gets inserted into the editor
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Decodes the full image through the content resolver; on IOException the trace is
                // printed and nothing is inserted.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                editor.insertImage(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_editor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        PostEditor.this.setTitle("Edit Post");
        try {
            // getSupportActionBar can return null; the catch lets onCreate go on without the up
            // arrow.
            PostEditor.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        statusDeletedButton = (RadioButton) findViewById(R.id.editPostStatusDeleted);
        statusOkButton = (RadioButton) findViewById(R.id.editPostStatusOK);

        postId = getIntent().getStringExtra("postId");
        urlField = (EditText) findViewById(R.id.postEditorUrl);
        editor = (Editor) findViewById(R.id.postEditorEditor);
        editor.setIndicatorView(findViewById(R.id.postEditorEditorIndicator));

        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.tools);

        // The editor draws its formatting tools into the R.id.tools group and reports macros, text
        // changes and uploads through this listener.
        editor.setupEditor(linearLayout, new EditorListener() {
            @Override
            public View onRenderMacro(String tag, Map<String, Object> attrs, int webViewContentWidth) {
                ViewGroup layout = new LinearLayout(getApplicationContext());
                getLayoutInflater().inflate(R.layout.iframe_macro, layout);
                if (attrs.containsKey("src")) {
                    String url = attrs.get("src").toString();
                    // String.matches needs the whole string to match, hence the leading and
                    // trailing ".*".
                    if(url.matches(".*youtu.*")) {
                        Pattern p = Pattern.compile(".*/embed/([^?]+).*");
                        Matcher m = p.matcher(url);
                        if (m.matches()) {
                            String id = m.group(1);
                            Log.i("LASER", "Found YouTube, Loading image...");
                            Glide.with(PostEditor.this)
                                    .load("https://img.youtube.com/vi/" + id + "/default.jpg")
                                    .into((ImageView) layout.findViewById(R.id.iframeBackground));
                        }
                    }
                }
                return layout;
            }

            @Override
            public void onTextChanged(EditText editText, Editable editable) {

            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onUpload(Bitmap image, String uuid) {
                if (imageName == null) imageName = "file.png";

                ApiClient apiClient = new ApiClient(getApplicationContext());
                // Hands the bitmap to the client under the field name "upload" with imageName; the
                // request itself starts only at postWithUser below.
                apiClient.putImageFile(
                        uploadParams,
                        "upload", imageName, image);

                // Attached before postWithUser is called, so the listener is in place when the
                // response arrives.
                apiClient.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // replace blob with the uploaded image url
                            editor.onImageUploadComplete("http:" + response.getString("path"), uuid);
                            String postContent = editor.getContentAsHTML();
                            // Only a tag whose text starts exactly with <img src="http:PATH" gets
                            // the centering class; an img written with another attribute first is
                            // left unchanged.
                            postContent = postContent.replace("<img src=\"http:" + response.getString("path") + "\"", "<img class=\"postImageCenter\" src=\"http:" + response.getString("path") + "\"");
                            // Clearing before render keeps the re-rendered HTML from being
                            // appended to the old content.
                            editor.clearAllContents();
                            editor.render(postContent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        // Reports the upload for this uuid as finished with no URL.
                        editor.getImageExtensions().onPostUpload(null, uuid);
                        // Find the overlay and hide it
                        PostEditor.this.findViewById(R.id.itemMakePostPostingOverlay)
                                .setVisibility(View.GONE);
                    }
                };
                apiClient.postWithUser(getApplicationContext(), "ajaxUpload.php", uploadParams);
            }
        });

        loadingOverlay = (LoadingOverlay) findViewById(R.id.editPostLoadingOverlay);

        ApiClient apiClient = new ApiClient(getApplicationContext());

        apiClient.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // matches is a whole-string test, so only an exact "ok" checks the OK button.
                    // Any other value checks Deleted. A response with no "status" key leaves both
                    // buttons as they were.
                    if (response.has("status")) {
                        if (response.getString("status").matches("ok")) {
                            statusOkButton.setChecked(true);
                        } else {
                            statusDeletedButton.setChecked(true);
                        }
                    }
                    editor.clearAllContents();
                    // getString throws if "reviewText" is missing; the catch then skips the lines
                    // below, so the overlay stays visible.
                    editor.render(response.getString("reviewText"));
                    loadingOverlay.setVisibility(View.GONE);
                    // "url" takes precedence, and "urlEmbed" is used only when "url" is empty. A
                    // missing "url" key throws before "urlEmbed" is checked.
                    if (response.getString("url").length() > 0) {
                        urlField.setText(response.getString("url"));
                    } else if (response.getString("urlEmbed").length() > 0) {
                        urlField.setText(response.getString("urlEmbed"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) { }
        };

        try {
            JSONObject params = new JSONObject();
            params.put("postId", postId);
            params.put("raw", true);
            apiClient.readApiParams(getApplicationContext(), "post/view.php", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Every other item, including the toolbar's up arrow, just closes the screen.
        if (item.getItemId() == R.id.menuSave) {
            ApiClient client = new ApiClient(getApplicationContext());
            client.responseListener = new PostEditedCallback(this);
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("title", false);
                parameters.put("postId", postId);
                if (statusOkButton.isChecked()) {
                    parameters.put("status", "ok");
                } else {
                    parameters.put("status", "deleted");
                }
                // The body is sent as the editor's current HTML, and the URL as the raw field
                // text.
                parameters.put("description", editor.getContentAsHTML());
                parameters.put("url", urlField.getText().toString());
                // If the user is admin, dont update sub date
                if (new File(getBaseContext().getFilesDir(), "adminUserId.dat").exists()) {
                    parameters.put("noDateUpdate", true);
                    client.adminMode = true;
                }
                client.postWithUser(getApplicationContext(), "posting/edit.php", parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            finish();
        }
        return true;
    }
}
