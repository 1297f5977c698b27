/*
 * Lets a logged-in user replace an item's main image and save it. The item comes from an "itemId"
 * extra or, without one, from a search screen started for a result. Its id is stored in
 * itemParams, the request body that also receives the chosen image through ApiClient.attachImage.
 * A new image can come from a share intent, the gallery picker or the cropper; each source updates
 * the three preview views and boxArtBitmap, which the edit button feeds to the cropper. Saving
 * posts itemParams, and uploadInProgress blocks further saves.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;

import app.callbacks.AppHelpers;
import app.callbacks.ItemEditCallback;
import app.api.ApiClient;
import app.images.ImageLoader;
import app.itembrowser.ItemDetailLoader;
import reporting.ErrorReporter;

import org.json.JSONObject;

public class item_edit_basic_info extends AppCompatActivity {

    /**
     * Backlog and card previews show how the image looks in those places; every image change is
     * mirrored into both.
     */
    public ImageView backlogArtView;
    public ImageView cardArtView;
    /**
     * Enabled after a gallery pick and disabled when the loaded item has no image, since the
     * cropper needs something to start from.
     */
    public Button editArtButton;
    public ItemDetailLoader itemLoader;

    /**
     * Request body for the save: it holds "id" and "itemId" with the same value, plus the image
     * attached as field "f".
     */
    public JSONObject itemParams = new JSONObject();

    /**
     * Set when the save request is sent; while it is true, further saves only show a toast.
     */
    public Boolean uploadInProgress = false;
    /**
     * Latest image as a bitmap, from a share, the gallery or the cropper; while null, the edit
     * button falls back to the displayed image.
     */
    public Bitmap boxArtBitmap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The application context is used for the client, while the attach calls below still
        // receive the activity.
        ApiClient api = new ApiClient(getApplicationContext());

        // Request codes: 1 is the gallery picker, 2 the item search started when no itemId was
        // given, and 203 the cropper's result.
        switch (requestCode) {
            case 1:
                try {

                    // The picked image is decoded in full and attached as field "f"; any exception
                    // in this block is logged and reported through AppHelpers.
                    Uri selectedImage = data.getData();
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    editArtButton.setEnabled(true);
                    boxArtBitmap = bm;
                    api.attachImage(this, itemParams, "f", selectedImage, bm);
                    try{
                        // The id is reread from the intent, which case 2 updates, so it matches
                        // the item currently loaded.
                        itemParams.put("id", getIntent().getStringExtra("itemId"));
                        itemParams.put("itemId", getIntent().getStringExtra("itemId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().report(e);
                    }
                    ImageView currentImageView = findViewById(R.id.itemEditBoxArt);
                    currentImageView.setImageBitmap(bm);
                    backlogArtView.setImageBitmap(bm);
                    cardArtView.setImageBitmap(bm);
                } catch (Exception e) {
                    AppHelpers.logAndReport(e, e);
                }

                break;
            case 2:
                // No data means the search closed without a pick; with no item to edit, the screen
                // closes too.
                if (data == null) {
                    this.finish();
                    return;
                }

                try {
                    // The chosen id is also written back into this activity's intent, so later
                    // gallery picks reread the same id.
                    itemLoader.loadItem(data.getStringExtra("itemId"));
                    itemParams.put("id", data.getStringExtra("itemId"));
                    itemParams.put("itemId", data.getStringExtra("itemId"));
                    getIntent().putExtra("itemId", data.getStringExtra("itemId"));
                } catch (Exception e) {
                    AppHelpers.logAndReport(e, e);
                }
                break;
            case 203:
                // A non-OK code leaves everything unchanged, and an OK result that carries an
                // error is ignored as well.
                if (resultCode == RESULT_OK) {

                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    boolean croppingCanceled = result.getError() != null;
                    if (!croppingCanceled) {

                        Uri imageURI = result.getUri();

                        ImageView currentImageView = findViewById(R.id.itemEditBoxArt);
                        // Clearing the resource first resets the view's stored URI, so setImageURI
                        // reloads even when the new URI equals the previous one.
                        currentImageView.setImageResource(0);
                        currentImageView.setImageURI(imageURI);
                        backlogArtView.setImageURI(imageURI);
                        cardArtView.setImageURI(imageURI);

                        // A throwaway ImageView decodes the cropped URI so that its BitmapDrawable
                        // can supply the bitmap kept for later crops and attached for upload.
                        ImageView bImage = new ImageView(this);
                        bImage.setImageURI(imageURI);
                        Bitmap bitmap = ((BitmapDrawable)bImage.getDrawable()).getBitmap();
                        boxArtBitmap = bitmap;
                        api.attachImage(this, itemParams, "f", imageURI, bitmap);
                    }
                }
        }
    }

    /**
     * True when the image arrived through a share intent; it stops the item load from replacing
     * the shared image with the server's image.
     */
    public boolean imageFromShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_edit_basic_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        editArtButton = findViewById(R.id.itemEditBoxArtEdit);
        itemLoader = new ItemDetailLoader(getApplicationContext());

        setTitle("Loading...");

        backlogArtView = findViewById(R.id.itemEditBoxArtBacklogArt);
        cardArtView = findViewById(R.id.itemEditBoxArtCardViewImage);

        Switch linkedSwitch = findViewById(R.id.itemEditBoxArtSwitch);
        // The switch only fades the two preview layouts over 250 ms; they keep their space in the
        // layout while invisible.
        linkedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.itemEditBoxArtBacklogCardLayout).animate().setDuration(250).alpha(1).start();
                    findViewById(R.id.itemEditBoxArtCardView).animate().setDuration(250).alpha(1).start();
                } else {
                    findViewById(R.id.itemEditBoxArtBacklogCardLayout).animate().setDuration(250).alpha(0).start();
                    findViewById(R.id.itemEditBoxArtCardView).animate().setDuration(250).alpha(0).start();
                }
            }
        });

        ApiClient api = new ApiClient(this);
        // When this returns false, setup stops here, so no item is loaded and neither share
        // handling nor button listeners are set up.
        if (!api.requireLoginActivity(this, R.string.login_is_required_edit_logo)) {
            api.defaultFlag = true;
            return;
        }

        itemLoader.getPrefs();
        if (getIntent().hasExtra("itemId")) {
            itemLoader.loadItem(getIntent().getStringExtra("itemId"));
            try {
                itemParams.put("id", getIntent().getStringExtra("itemId"));
                itemParams.put("itemId", getIntent().getStringExtra("itemId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no item given, the user first picks one in a search limited to items; the
            // answer arrives in onActivityResult as request 2.
            Intent pickItem = new Intent(this, PowerSearch2.class);
            pickItem.putExtra("selectionMode", true);
            pickItem.putExtra("title", "Change Logo");
            pickItem.putExtra("itemsOnly", true);
            pickItem.putExtra("message", "Search to find what to change the main image for.");
            startActivityForResult(pickItem, 2);
        }

        ImageView boxArtView = findViewById(R.id.itemEditBoxArt);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        imageFromShare = false;
        // A shared image is shown at once and attached to itemParams; if it cannot be decoded, a
        // toast appears and the screen closes.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    // Update UI to reflect image being shared
                    boxArtView.setImageURI(imageUri);
                    backlogArtView.setImageURI(imageUri);

                    cardArtView.setImageURI(imageUri);
                    imageFromShare = true;
                    setTitle("Change Image");

                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        boxArtBitmap = bitmap;
                        api.attachImage(this, itemParams, "f", imageUri, bitmap);
                    } catch (Exception e) {
                        Toast.makeText(this, "There was an error", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else {
                    Log.w("ACTION", "imageUri was null");
                }
            } else {
                Log.w("ACTION", "Type doesn't start with image/: " + type);
            }
        }

        // The loaded item's name sets the title, and its image fills all three previews unless a
        // shared image is already shown. An empty "image" string shows the missing-art drawable
        // and disables editing, since there is nothing to crop.
        itemLoader.listener = new ItemDetailLoader.ItemLoadListener() {
            @Override
            public void onItemLoaded(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    setTitle(data.getString("name") + ": Change Image");

                    if (!imageFromShare) {
                        if(data.getString("image").length() > 0){
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.load(item_edit_basic_info.this, ((ImageView)findViewById(R.id.itemEditBoxArt)), data.getString("image"), R.mipmap.ic_placeholder_big_foreground);
                            imageLoader.load(item_edit_basic_info.this, backlogArtView, data.getString("image"), R.mipmap.ic_placeholder_big_foreground);
                            imageLoader.load(item_edit_basic_info.this, cardArtView, data.getString("image"), R.mipmap.ic_placeholder_big_foreground);
                        } else {
                            ((ImageView)findViewById(R.id.itemEditBoxArt)).setImageResource(R.drawable.missing_boxart);
                            backlogArtView.setImageResource(R.drawable.missing_boxart);
                            cardArtView.setImageResource(R.drawable.missing_boxart);
                            editArtButton.setEnabled(false);
                        }
                    }

                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        };

        Button button = (Button) findViewById(R.id.itemEditBoxArtChoose);


        findViewById(R.id.itemEditBoxArtChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery for request 1, but only when some app can handle the pick;
                // otherwise the tap does nothing.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (pickPhoto.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(pickPhoto, 1);
                }
            }
        });
        // Writes boxArtBitmap as a quality-75 JPEG to tmp.jpg in the files dir, replacing any
        // earlier one, then opens the cropper on it. With no bitmap yet, the image shown in the
        // editor is used instead.
        findViewById(R.id.itemEditBoxArtEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutputStream out = null;
                try {
                    // getFilesDir is app-private storage, so writing the temporary JPEG there
                    // needs no storage permission.
                    File tmp = new File(getApplicationContext().getFilesDir().toString());
                    File file = new File(tmp, "tmp.jpg");
                    Uri tempUri = Uri.fromFile(file);
                    out = new FileOutputStream(file);
                    Bitmap source = boxArtBitmap != null ? boxArtBitmap : bitmapFromView((ImageView) findViewById(R.id.itemEditBoxArt));
                    source.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    out.flush();
                    out.close();
                    // The cropper's answer comes back to onActivityResult under request code 203.
                    CropImage.activity(Uri.fromFile(file)).start(item_edit_basic_info.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream if compress or flush threw before the close in the try
                    // block.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });


        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is painted into a new ARGB_8888
     * bitmap at its intrinsic size, so a 200x300 drawable becomes a 200x300 bitmap.
     */
    private Bitmap bitmapFromView(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return b;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.item_edit_basic_info, menu);
        return true;
    }

    /**
     * Any item other than save, including the up arrow, closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.item_edit_basic_info_save) {
            this.finish();
        } else {
            if (uploadInProgress) {
                Toast.makeText(this.getBaseContext(), "Please wait, upload in progress...", Toast.LENGTH_SHORT).show();
            } else {
                ApiClient api = new ApiClient(this);
                // The progress indicator is shown and the choose button hidden so the image cannot
                // change while the request is in flight; ItemEditCallback handles the server's
                // reply.
                findViewById(R.id.item_edit_basic_progress).setVisibility(View.VISIBLE);
                api.responseListener = new ItemEditCallback(this);
                uploadInProgress = true;
                findViewById(R.id.itemEditBoxArtChoose).setVisibility(View.GONE);
                api.postWithUser(this, "pointrev/itemEdit.php", itemParams);
            }
        }

        return true;
    }
}
