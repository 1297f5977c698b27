/*
 * Editor callbacks for the post body: a macro renders as an inflated rating-entity layout, a text
 * edit marks the post as changed, and an inserted image is uploaded. onUpload stores the bitmap on
 * the post, packs it into a JSON body under upload, and posts it to ajaxUpload.php. On success,
 * the editor's image is completed with the server path. On failure, the upload is reported with no
 * path and the posting overlay is hidden.
 */
package app.viewpost2;

import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api.ApiClient;
import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.itemMakePost;

import com.github.irshulx.Editor;
import com.github.irshulx.EditorListener;

import java.util.Map;

import org.json.JSONObject;

public class PostImageCallback implements EditorListener {
    public final itemMakePost post;

    public PostImageCallback(itemMakePost post) {
        this.post = post;
    }

    @Override
    public View onRenderMacro(String tag, Map<String, Object> properties, int position) {
        // The tag, properties and position are not used, so every macro renders the same layout.
        View view = new LinearLayout(post);
        post.getLayoutInflater().inflate(R.layout.selmelio_item_rate_entity, (LinearLayout) view);
        return view;
    }

    @Override
    public void onTextChanged(EditText et, Editable editable) {
        // Non-empty text sets hasChanges; clearing this field leaves it as it was.
        post.hasChanges = post.hasChanges || et.getText().toString().length() > 0;
    }

    @Override
    public void onUpload(Bitmap bitmap, final String name) {
        itemMakePost activity = post;
        // The file name sent with the bitmap comes from headerImageName, which defaults to
        // file.png when no header name is set.
        if (activity.headerImageName == null) {
            activity.headerImageName = "file.png";
        }

        activity.headerBitmap = bitmap;
        JSONObject object = new JSONObject();
        ApiClient api = new ApiClient(post.getApplicationContext());
        api.putImageFile(object, "upload", post.headerImageName, bitmap);

        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONObject object = data;
                    // The server's "path" is handed to editor.onImageUploadComplete together with
                    // the local image name.
                    String serverFileName = object.getString("path");
                    post.editor.onImageUploadComplete(serverFileName, name);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error, such as a reply without a path, falls through to onFailure
                    // so the editor still hears that the upload ended.
                    onFailure(data);
                }
            }

            @Override
            public void onFailure(JSONObject data) {
                Editor editor = post.editor;
                String imageName = name;
                // Reports the upload to the editor's image extension with no server path for this
                // local name.
                editor.getImageExtensions().onPostUpload(null, imageName);
                post.findViewById(R.id.itemMakePostPostingOverlay).setVisibility(View.GONE);
            }
        };

        api.postWithUser(post, "ajaxUpload.php", object);
    }

}
