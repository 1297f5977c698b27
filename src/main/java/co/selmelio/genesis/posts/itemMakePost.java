/*
 * Lets a user compose a post about a chosen item and send it as JSON to
 * "/posting/quick/create.php". The post has a title, rich text from the Editor, an optional link,
 * a header image and extra images. onCreate wires the widgets and listeners. The item id can come
 * from the intent's "itemId", a search result (request 50), a link resolved through newsAuto, or a
 * loaded draft, and submitPost refuses to send until itemId holds a real id. Drafts are JSON files
 * under files/drafts that saveDraft writes and loadDraft reads; "untitled" keeps unsaved work on
 * back or destroy, and "undo" backs resetForm's one-step undo. postJson is kept across calls, so
 * attached images and a preview's postId carry into the next submit.
 */
package co.selmelio.genesis.posts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import base.BaseActivity;
import app.browse.ItemClickAction;
import app.browse.ItemViewClickListener;
import app.callbacks.DismissFinishListener;
import app.callbacks.EditClickListener;
import app.callbacks.LinkClickListener;
import reporting.ErrorReporter;
import dialogs.AlertDialogBuilder;
import app.listeners.ActionClickListener;
import logging.ErrorLogger;
import app.posts.GameDetailsCallback;
import app.posts.MakePostRequest;
import app.posts.PostCreateCallback;
import app.viewpost2.CancelPostListener;
import app.viewpost2.DismissDialogListener;
import app.viewpost2.FetchImagesClickListener;
import app.viewpost2.MediaPickerClickListener;
import app.viewpost2.MultiActionClickListener;
import app.viewpost2.OpenPowerSearchDialogListener;
import app.viewpost2.OpenPowerSearchListener;
import app.viewpost2.PostImageCallback;
import app.viewpost2.PostingToggleListener;

import co.selmelio.genesis.R;
import co.selmelio.genesis.itemMakeLoadDraft;
import co.selmelio.genesis.items.SelmeLioItemView;
import co.selmelio.genesis.viewPost;

import com.github.irshulx.Editor;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class itemMakePost extends BaseActivity {
    /**
     * Either "0" or null means no item is chosen, and submitPost stops with a dialog in both
     * cases. onCreate overwrites this with the intent's "itemId" extra, which is null when the
     * extra is absent.
     */
    public String itemId = "0";
    public MakePostRequest postClient;
    public static final int DEFAULT_CODE = 0;
    public FirebaseAnalytics analytics;
    public ImageView headerImagePreview;
    /**
     * Set by the title and link watchers, by picking an item and by adding images. It decides
     * whether leaving autosaves "untitled", asks about saving, or just finishes.
     */
    public Boolean hasChanges = false;
    /**
     * Name of the draft file the form is tied to. Null means unsaved work, which onBackPressed and
     * onDestroy write to "untitled". loadDraft sets it to the loaded name.
     */
    public String draftName;
    /**
     * True only when the loaded item's first publisher entry has firstParty equal to "true". It
     * controls the change-game button here and the select-game button in onResume.
     */
    public Boolean canChangeGame = false;
    public Editor editor;
    /**
     * Request body reused by every submit and by image attachments. Keys written earlier stay
     * unless overwritten or removed, which is why submitPost explicitly removes "privacy" for a
     * final send.
     */
    public JSONObject postJson = new JSONObject();
    /**
     * One listener shared by every loadItemById call in this class; only onItemLoaded acts, the
     * other callbacks do nothing.
     */
    public SelmeLioItemView.OnItemInfoListener itemInfoListener = new SelmeLioItemView.OnItemInfoListener() {

        @Override
        public void onItemLoaded(JSONObject item) {
            // Any missing "name" or "id" lands in the outer catch and is only logged, so itemId
            // keeps its previous value.
            try {
                ((TextView) findViewById(R.id.itemMakePostItemName)).setText(item.getString("name"));
                itemId = item.getString("id");
                // An item lacking the publishers/entries/firstParty path hides the change button
                // but leaves canChangeGame unchanged.
                try {
                    // Compares the string "true", so a firstParty of "false" or any other text
                    // hides the button and clears canChangeGame.
                    if (item.getJSONObject("publishers").getJSONArray("entries").getJSONObject(0).getString("firstParty").equals("true")) {
                        canChangeGame = true;
                        findViewById(R.id.itemMakePostChangeGame).setVisibility(View.VISIBLE);
                    } else {
                        canChangeGame = false;
                        findViewById(R.id.itemMakePostChangeGame).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    findViewById(R.id.itemMakePostChangeGame).setVisibility(View.GONE);
                }

                // Shows the rate container while hiding the rating bar, the score numerator and
                // the intro text inside it.
                findViewById(R.id.itemMakePostRateContainer).setVisibility(View.VISIBLE);
                ((RatingBar) findViewById(R.id.itemMakePostRatingBar)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.itemMakePostReviewScoreNumerator)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.itemMakePostReviewIntroText)).setVisibility(View.GONE);

                Log.i("RESULT", "Changed to item: " + itemId);
            } catch (Exception e) {
                Log.e("RESULT", e.toString());
            }
        }

        @Override
        public void onItemError() {

        }

        @Override
        public void onItemSelect() {

        }

        @Override
        public String fetchDateFrom() {
            return null;
        }

        @Override
        public void onCanReview(Boolean canReview) {

        }

        @Override
        public void onReviewError() {

        }

        @Override
        public void onIcon(String href) {

        }

    };
    /**
     * Sent on each submit as the "importedImages" JSON array.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Picks the item of a link autofill (/pointrev/newsAuto.php); activity is the composer and
     * optionalLink the link being filled in.
     */
    public abstract static class LinkDetailsHandler implements MakePostRequest.ItemPickerCallback {
        public final itemMakePost activity;
        public final String optionalLink;

        public LinkDetailsHandler(itemMakePost activity, String optionalLink) {
            this.activity = activity;
            this.optionalLink = optionalLink;
        }
    }

    /**
     * Header name and bitmap are used only as a pair: submitPost and saveDraft include the header
     * only when both are non-null. Request 53 and loadDraft set them, and resetForm clears both.
     */
    public String headerImageName;
    public Bitmap headerBitmap;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Autosaves only unsaved work; a form tied to a named draft is not written back when
        // destroyed.
        if (draftName == null && hasChanges) {
            saveDraft("untitled");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.item_make_post_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Runs on every change of the top-resumed state, both gaining and losing it. Shared text is
     * loaded once per intent carrying EXTRA_TEXT, after which the extra is removed (API 29+
     * only).
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumed) {
        super.onTopResumedActivityChanged(isTopResumed);
        // Handle shared text.
        if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
            try {
                // The editor is looked up again and cleared so the shared link replaces any text
                // restored from a draft.
                editor = findViewById(R.id.itemMakePostText);
                editor.clearAllContents();
                loadShareLink(getIntent().getStringExtra(Intent.EXTRA_TEXT));
                // Removing the extra means later top-resumed changes, which fire on both gain and
                // loss, do not load the same link again.
                getIntent().removeExtra(Intent.EXTRA_TEXT);
            } catch (Exception e) {
                // Records whether the extra was still present when loading failed, which shows
                // whether the failure came before removeExtra.
                ErrorReporter.getInstance().core.setKey("EXTRA_TEXT", Boolean.toString(getIntent().hasExtra(Intent.EXTRA_TEXT)));
                ErrorReporter.getInstance().report(e);
            }

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onTopResumedActivityChanged sees the new intent's
        // shared text; getIntent would otherwise keep returning the first intent.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        ImageButton selectGameButton = (ImageButton) findViewById(R.id.selectGameButton);
        // Only shows the button here; it is never hidden on resume.
        if (canChangeGame) {
            selectGameButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_item_make_post);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar((Toolbar) toolbar);

        final LinearLayout optionalLinkOptions = findViewById(R.id.optionalLinkOptions);
        getSharedPreferences("accounts", 0);

        try {
            getAppBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postClient = new MakePostRequest(getApplicationContext());
        headerImagePreview = (ImageView) findViewById(R.id.itemMakePostHeaderImagePreview);

        ApiClient api = new ApiClient(getApplicationContext());
        // When the login check fails, onCreate returns before any listener, the editor or the item
        // view is set up, and defaultFlag is set on the client first.
        if (!api.requireLoginActivity(this, R.string.login_is_required_create_post)) {
            api.defaultFlag = true;
            return;
        }
        setTitle("Make a Post");
        findViewById(R.id.selectURLButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link button toggles the optional URL fields between GONE and VISIBLE.
                if (findViewById(R.id.itemMakePostOptionalURLFields).getVisibility() == View.GONE) {
                    findViewById(R.id.itemMakePostOptionalURLFields).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.itemMakePostOptionalURLFields).setVisibility(View.GONE);
                }
            }
        });
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new PostingToggleListener(this));

        editor = findViewById(R.id.itemMakePostText);
        // The editor needs the activity before setIndicatorView and setupEditor further down.
        editor.setActivity(this);

        // May replace the default "0" with null when the intent has no "itemId" extra.
        itemId = getIntent().getStringExtra("itemId");

        // The autosaved "untitled" draft is restored only when the activity was opened with
        // neither an item id nor shared text.
        if (itemId == null && getIntent().getStringExtra(Intent.EXTRA_TEXT) == null) {
            // If we have an unsaved draft, load it!
            File draft_dir = new File(getBaseContext().getFilesDir() + "/drafts");
            // Creates files/drafts on first use so later draft writes have a parent directory.
            if (!draft_dir.exists()) {
                draft_dir.mkdirs();
            }
            if ((new File(draft_dir, "untitled")).exists()) {
                loadDraft("untitled");
                // loadDraft set draftName to "untitled"; clearing it keeps the restored work
                // counted as unsaved. Back and destroy then write "untitled" again, and a menu
                // save of a null name goes to the server.
                draftName = null;
            }
        } else {
            // Reached when an item id or shared text is present; the item view is loaded with
            // itemId as it stands.
            findViewById(R.id.selectedGame).setVisibility(View.VISIBLE);

            SelmeLioItemView itemView = (SelmeLioItemView) findViewById(R.id.itemView);
            itemView.setOnItemInfoListener(itemInfoListener);
            itemView.loadItemById(itemId);
        }
        String preloadLink = getIntent().getStringExtra("optionalLink");
        EditText optionalLink = (EditText) findViewById(R.id.itemMakePostOptionalLink);
        // A link passed in the intent is prefilled and its link options shown straight away.
        if (preloadLink != null) {
            optionalLink.setText(preloadLink);
            optionalLinkOptions.setVisibility(View.VISIBLE);
        }

        optionalLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (optionalLink.getText().toString().startsWith("http")) {
                    optionalLinkOptions.setVisibility(View.VISIBLE);
                } else {
                    optionalLinkOptions.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editor.setIndicatorView(findViewById(R.id.itemMakePostEditorIndicator));

        // Toolbar buttons go in the tools container, and images picked through the editor are
        // handled by PostImageCallback.
        editor.setupEditor((ViewGroup) findViewById(R.id.tools), new PostImageCallback(this));

        Button changeButton = findViewById(R.id.itemMakePostChangeGame);
        changeButton.setOnClickListener(new OpenPowerSearchListener(this));

        // Uses canChangeGame as it stands now; onItemLoaded also sets this button's visibility
        // whenever an item loads.
        if (canChangeGame) {
            changeButton.setVisibility(View.VISIBLE);
        } else {
            changeButton.setVisibility(View.GONE);
        }


        ((ImageButton) findViewById(R.id.selectGameButton)).setOnClickListener(new ActionClickListener(this, 1));
        EditText titleEditText = findViewById(R.id.itemMakePostTitle);

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Combined: clearing the title leaves hasChanges as it was.
                hasChanges = hasChanges || (editable.toString().length() != 0);
            }
        });
        EditText optionalLinkEditText = findViewById(R.id.itemMakePostOptionalLink);

        optionalLinkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the title: typing any link text marks changes, and clearing the
                // field does not undo that.
                hasChanges = hasChanges || (editable.toString().length() != 0);
            }
        });

        findViewById(R.id.itemMakePostOptionalHeader).setOnClickListener(new MediaPickerClickListener(this, 0));

        Button autofillBtn = findViewById(R.id.fillImagesButton);
        // The image-fill and view buttons both read the same optional link field.
        autofillBtn.setOnClickListener(new FetchImagesClickListener(this, optionalLink));

        Button viewBtn = findViewById(R.id.autoFillButton);
        viewBtn.setOnClickListener(new ItemViewClickListener(this, optionalLink, 1));

        findViewById(R.id.itemMakePostURLLinkOptions).setOnClickListener(new ItemClickAction(this, 1));

        // Handle shared text.
        if (getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
            // Shared text is handled on creation; on API 29+ onTopResumedActivityChanged also
            // handles it and then removes the extra.
            loadShareLink(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        }

        View makeBtn = findViewById(R.id.itemMakePostButton);
        makeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen button always sends the final post, never a preview.
                submitPost(false);
            }
        });
    }

    /**
     * Resolves a shared link through "/pointrev/newsAuto.php" using a fresh MakePostRequest rather
     * than postClient. When an item is picked, its name and id fill the form, the link field is
     * cleared and disabled, and the title is cleared.
     */
    public final void loadShareLink(String link) {
        Log.i("MAKEPOST", "Load from share intent!");
        MakePostRequest shareClient = new MakePostRequest(getBaseContext());
        shareClient.itemPickerCallback = new LinkDetailsHandler(this, link) {
            @Override
            public void onChooseItem(String name, String itemId) {
                Log.v("RESPONSE", "Selected" + name + ":" + itemId);
                try {
                    TextView itemNameView = (TextView) findViewById(R.id.itemMakePostItemName);
                    itemNameView.setText(name);
                    itemMakePost.this.itemId = itemId;

                    EditText urlView = (EditText) findViewById(R.id.itemMakePostOptionalLink);
                    urlView.setText(null);
                    // After a pick the link field is emptied and locked, even though the link was
                    // written into it when the request was made.
                    urlView.setEnabled(false);

                    EditText titleView = (EditText) findViewById(R.id.itemMakePostTitle);
                    titleView.setText(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // URLEncoder.encode form-encodes the link, e.g. "a b/c" becomes "a+b%2Fc".
        params.put("url", URLEncoder.encode(link));

        // itemPickerCallback was assigned just above, so this condition holds and the request is
        // made.
        if (shareClient.postCallback != null || shareClient.itemPickerCallback != null) {
            shareClient.readApiParams(shareClient.context, "/pointrev/newsAuto.php", new JSONObject(params));
        }

        shareClient.responseListener = new GameDetailsCallback(shareClient);
        EditText urlField = (EditText) findViewById(R.id.itemMakePostOptionalLink);
        // The link is shown in the optional-link field right after the request is started.
        urlField.setText(link);
        urlField.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters here: the title check comes first, then the callback is installed, then the
     * item check, then postJson is built. draft true sends an unlisted preview, and draft false
     * sends the final post.
     */
    public final void submitPost(boolean draft) {
        final EditText title = findViewById(R.id.itemMakePostTitle);
        final EditText url = (EditText) findViewById(R.id.itemMakePostOptionalLink);
        // Titles of five characters or fewer are rejected: "Hello" (5) is refused, "Hello!" (6)
        // passes.
        if (title.getText().toString().length() <= 5) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
            dialogBuilder.setTitle("Title too short")
                    .setMessage("Your title must be longer than 5 characters.")
                    .setPositiveButton("Ok", DismissDialogListener.INSTANCE);
            dialogBuilder.show();
            Bundle bundle = new Bundle();
            bundle.putString("ERROR", "Title Too Short");
            analytics.logEvent("itemMakePost", bundle);
            return;
        }
        // A new callback replaces the previous one on each submit, so only the latest submit's
        // draft flag is used.
        postClient.postCallback = new MakePostRequest.PostCallback() {
            @Override
            public void onPostSuccess(String postId) {
                // Every successful submit also stores the form locally as "unlisted-<postId>".
                // saveDraft keeps that name on the device and does not post it.
                saveDraft("unlisted-" + postId);
                // A preview keeps the form and its post id, so Send turns that unlisted post into
                // the final one.
                if (draft) {
                    try {
                        postJson.put("postId", postId);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                } else if (draftName == null || draftName.isEmpty()) {
                    // A final send clears the form, the "untitled" autosave and the undo snapshot,
                    // but only when no named draft is open.
                    resetForm();
                    deleteDraft("untitled");
                    deleteDraft("undo");
                }
                // Both a preview and a final post open viewPost with the new postId; only a final
                // post closes this screen.
                findViewById(R.id.itemMakePostPostingOverlay).setVisibility(View.GONE);
                Intent viewUnlisted = new Intent(itemMakePost.this, viewPost.class);
                viewUnlisted.putExtra("postId", postId);
                startActivity(viewUnlisted);
                if (!draft) {
                    finish();
                }
            }

            @Override
            public void onPostError() {
                Log.e("MAKEPOST", "POsting error!");
                findViewById(R.id.itemMakePostPostingOverlay).setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("ERROR", "Server Error");
                analytics.logEvent("itemMakePost", bundle);
            }
        };
        // Runs after the callback is set: a null or "0" id shows a dialog whose Yes opens the item
        // search, and nothing is sent.
        if (itemId == null || itemId.equals("0")) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getResources().getString(R.string.make_post_no_item_title))
                    .setMessage(getResources().getString(R.string.make_post_not_item_message))
                    .setPositiveButton(android.R.string.yes, new OpenPowerSearchDialogListener(this))
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
            Bundle bundle = new Bundle();
            bundle.putString("ERROR", "No Item Selected");
            analytics.logEvent("itemMakePost", bundle);
            return;
        }
        try {
            // The item id goes out under both "itemId" and "id".
            postJson.put("itemId", itemId);
            postJson.put("id", itemId);
            postJson.put("title", title.getText().toString());
            postJson.put("description", editor.getContentAsHTML());
            // The header goes through putImageFile only when both its name and bitmap are known.
            if (headerImageName != null && headerBitmap != null) {
                postClient.putImageFile(postJson, "image", headerImageName, headerBitmap);
            }
            postJson.put("url", url.getText().toString());
            postJson.put("urlEmbed", "");
            // Sends the full imagePaths list on every submit.
            postJson.put("importedImages", new JSONArray(imagePaths));
            // Preview marks the post "unlisted". A final send removes the key, because postJson
            // may still hold it from an earlier preview.
            if (draft) {
                postJson.put("privacy", "unlisted");
            } else {
                postJson.remove("privacy");
            }
        } catch (Exception e) {
            // A failure while building the body reports the error, shows a toast, hides the
            // overlay and sends nothing.
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Error making post!", Toast.LENGTH_LONG).show();
            findViewById(R.id.itemMakePostPostingOverlay).setVisibility(View.GONE);
            return;
        }
        // Failures in the options block only show a toast; the post is still sent.
        try {
            RadioButton everyone = findViewById(R.id.itemMakePostOptionRatingEveryone);
            if (everyone.isChecked()) {
                // Any state other than the "everyone" radio button being checked sends "Adult".
                postJson.put("postRating", "everyone");
            } else {
                postJson.put("postRating", "Adult");
            }
            CheckBox featureCheck = findViewById(R.id.itemMakePostOptionsManualFeature);
            // "featurePosts" is only added when the box is checked and is not removed here when
            // unchecked.
            if (featureCheck.isChecked()) {
                postJson.put("featurePosts", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "There was an error with post options", Toast.LENGTH_SHORT).show();
        }
        // The overlay blocks the form until onPostSuccess or onPostError hides it.
        findViewById(R.id.itemMakePostPostingOverlay).setVisibility(View.VISIBLE);
        postClient.getPrefs();
        // The review type follows from the attached link
        String reviewType;
        if (postJson.has("url")) {
            try {
                String link = postJson.getString("url");
                if (link.contains("http")) {
                    reviewType = link.contains("youtu") ? "videos" : "news";
                } else {
                    reviewType = "reviews";
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                reviewType = "reviews";
            }
        } else {
            reviewType = "reviews";
        }
        try {
            postJson.put("reviewType", reviewType);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The response listener is set before postWithUser so it is in place for this request.
        postClient.responseListener = new PostCreateCallback(postClient);
        postClient.postWithUser(postClient.context, "/posting/quick/create.php", postJson);
    }

    /**
     * Dispatches on the request code: 1 for an editor image, 50 for a searched item, 51 for a
     * draft, 52 for an extra image, and 53 for the header image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Throws NullPointerException before any branch if the editor was never assigned, as when
        // onCreate returned at the login check.
        Objects.requireNonNull(editor);

        // Editor add image
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // An editor image needs RESULT_OK plus data with a URI; otherwise nothing happens.
            Uri uri = null;
            if (resultData != null && resultData.getData() != null) {
                uri = resultData.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    editor.insertImage(bitmap);
                    Bundle bundle = new Bundle();
                    bundle.putString("pickImage", "");
                    analytics.logEvent("itemMakePost", bundle);
                    // After inserting into the editor, the header preview view is also made
                    // visible.
                    findViewById(R.id.itemMakePostHeaderImagePreview).setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Add selected game from search
        } else if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK results are handled, and the result intent is read for "itemId"
                // without a null check.
                itemId = resultData.getStringExtra("itemId");
                Log.i("RESULT", "Got itemId!");
                findViewById(R.id.selectedGame).setVisibility(View.VISIBLE);

                SelmeLioItemView itemView = (SelmeLioItemView) findViewById(R.id.itemView);
                // The flag covers future renders, and the rootView check hides the aux buttons if
                // the item view is already inflated.
                itemView.hideAuxButtons = true;

                View v = itemView.rootView;
                if (v != null) {
                    v.findViewById(R.id.itemViewAuxButtons).setVisibility(View.GONE);
                }

                itemView.setOnItemInfoListener(itemInfoListener);

                itemView.loadItemById(itemId);
                // Choosing an item counts as a change, so leaving will autosave or prompt.
                hasChanges = true;
                Bundle bundle = new Bundle();
                bundle.putString("selectItemId", itemId);
                analytics.logEvent("itemMakePost", bundle);
            }

            // Load draft
        } else if (requestCode == 51) {
            // A cancelled draft picker returns no data and is only logged.
            if (resultData == null) {
                Bundle bundle = new Bundle();
                bundle.putString("loadDraft", "NULL");
                analytics.logEvent("itemMakePost", bundle);
            } else {
                // A "draftId" loads the draft from the server; the id is read as an int,
                // defaulting to 0.
                if (resultData.hasExtra("draftId")) {
                    ApiClient client = new ApiClient(getApplicationContext());
                    client.responseListener = new ApiClient.ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            Log.i("LOAD DRAFT", jsonObject.toString());
                            // Fills title, itemId, item name, editor and link in that order. A
                            // missing key throws and stops the remaining steps, leaving the
                            // earlier fields filled.
                            try {
                                TextView title = findViewById(R.id.itemMakePostTitle);
                                title.setText(jsonObject.getString("title"));
                                itemId = jsonObject.getString("itemId");

                                TextView itemName = findViewById(R.id.itemMakePostItemName);
                                itemName.setText(jsonObject.getJSONObject("item").getString("name"));

                                Editor editor = findViewById(R.id.itemMakePostText);
                                editor.render(jsonObject.getString("reviewText"));

                                String link = jsonObject.getString("url");
                                // An empty "url" hides the optional URL fields instead of showing
                                // an empty link.
                                if (link.length() > 0) {
                                    EditText linkText = (EditText) findViewById(R.id.itemMakePostOptionalLink);
                                    linkText.setText(link);
                                    findViewById(R.id.itemMakePostOptionalURLFields).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.itemMakePostOptionalURLFields).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(JSONObject error) {
                        }

                    };
                    JSONObject params = null;
                    try {
                        params = new JSONObject();
                        params.put("draftId", resultData.getIntExtra("draftId", 0));
                        client.readUserParams(getApplicationContext(),
                                "/post/drafts/get.php", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultData.hasExtra("draftName")) {
                    // A "draftName" extra loads a local draft file through loadDraft.
                    loadDraft(resultData.getStringExtra("draftName"));
                    Bundle bundle = new Bundle();
                    bundle.putString("loadDraft", "from data");
                    analytics.logEvent("itemMakePost", bundle);
                } else if (resultData.getExtras() == null) {
                    // Only a result with no extras at all counts as having no saved drafts.
                    Toast.makeText(getBaseContext(), "You don't have any saved drafts", Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("loadDraft", "NOT FOUND");
                    analytics.logEvent("itemMakePost", bundle);
                }
            }

            // Additional image attached to the post
        } else if (requestCode == 52) {
            // A cancelled picker returns null data and leaves the form untouched.
            if (resultData == null) {
                return;
            }
            // Each extra image is attached to postJson and shown as a new thumbnail in the
            // fill-images container.
            ApiClient client = new ApiClient(getApplicationContext());
            Uri uri = resultData.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                // Each extra image gets a key of its own, so none replaces another.
                client.attachImage(this, postJson, "files" + (postJson.has("files") ? postJson.getJSONObject("files").length() : 0), uri, bitmap);

                // The key count reads the "files" object: with none yet the key is "files0", and
                // with two entries it is "files2".
                final LinearLayout imagesContainer = findViewById(R.id.fillImagesImages);
                imagesContainer.setVisibility(View.VISIBLE);
                ImageView photoView = new ImageView(getBaseContext());
                photoView.setImageBitmap(bitmap);
                photoView.setOnClickListener(new LinkClickListener(imagesContainer, 1));
                imagesContainer.addView(photoView);

                Bundle bundle = new Bundle();
                bundle.putString("addImage", "");
                analytics.logEvent("itemMakePost", bundle);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Marks changes even when decoding or attaching the image failed.
            hasChanges = true;

            // Header image
        } else if (requestCode == 53) {
            if (resultData == null) {
                return;
            }
            // Marked before the image loads, so a failed load still counts as a change.
            hasChanges = true;

            ApiClient client = new ApiClient(getApplicationContext());
            Uri uri = resultData.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                // The bitmap goes into postJson as "image" and is also kept as headerBitmap with
                // the name "header.png". That pair is what submitPost and saveDraft look for.
                client.attachImage(this, postJson, "image", uri, bitmap);
                headerBitmap = bitmap;
                headerImageName = "header.png";
                // A null bitmap is only logged; the preview still gets set to it.
                if (bitmap == null) {
                    Log.e("HEADERIMAGE", "Got a null bitmap!");
                }
                findViewById(R.id.itemMakePostHeaderImageContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.itemMakePostHeaderImagePreview).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.itemMakePostHeaderImagePreview)).setImageBitmap(bitmap);
                findViewById(R.id.itemMakePostHeaderImageVideo).setVisibility(View.GONE);
                findViewById(R.id.itemMakePostHeaderImagePreview).setVisibility(View.VISIBLE);

                // The remove button gets its handler only once a header image is in place.
                findViewById(R.id.itemMakePostHeaderRemove).setOnClickListener(new EditClickListener(this, 1));


                Bundle bundle = new Bundle();
                bundle.putString("addHeader", "");
                analytics.logEvent("itemMakePost", bundle);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order of handling: an open options panel closes first. Next, unsaved work is autosaved
        // and back proceeds. Next, changes to a named draft prompt to save. Otherwise the screen
        // simply finishes.
        if (findViewById(R.id.itemMakePostOptions).getVisibility() == View.VISIBLE) {
            findViewById(R.id.itemMakePostOptions).setVisibility(View.GONE);
        } else if (draftName == null && hasChanges) {
            saveDraft("untitled");
            // After autosaving, back handling continues through backPressedDispatcher rather than
            // finishing directly.
            backPressedDispatcher.onBackPressed();
        } else if (hasChanges) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
            dialogBuilder.setTitle("Save Changes?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Save changes to your draft?")
                    .setPositiveButton("Yes", new CancelPostListener(this))
                    .setNegativeButton("No", new DismissFinishListener(this, 1));
            dialogBuilder.show();
        } else {
            // With nothing changed, the cancel is logged and the screen closes without saving.
            Bundle bundle = new Bundle();
            bundle.putString("cancel", "backbutton");
            analytics.logEvent("itemMakePost", bundle);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu id returns true below; any id not listed, such as the toolbar's up arrow,
        // goes to onBackPressed.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.makePostPreview) {

            try {
                // A preview submits as unlisted; an exception thrown before sending only prints a
                // stack trace.
                submitPost(true);
                Bundle bundle = new Bundle();
                bundle.putString("previewPost", "");
                analytics.logEvent("itemMakePost", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.makePostSaveDraft) {
            // A null draftName saves locally as "untitled" and, being user-initiated, also posts
            // the draft to the server.
            saveDraft(this.draftName);
        } else if (id == R.id.makePostLoadDraft) {
            // Draft management
            Intent draftManager = new Intent(this, itemMakeLoadDraft.class);
            // The draft picker's result arrives in onActivityResult as request 51.
            startActivityForResult(draftManager, 51);
        } else if (id == R.id.makePostSendPost) {
            submitPost(false);
        } else if (id == R.id.makePostAddImage) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore
                    .Images.Media.EXTERNAL_CONTENT_URI);
            // The gallery opens only when some app handles ACTION_PICK for images; the analytics
            // event is logged either way.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 52);
            }
            Bundle bundle = new Bundle();
            bundle.putString("addImage", "via makePostAddImage");
            analytics.logEvent("itemMakePost", bundle);
        } else if (id == R.id.itemMakePostMenuOptions) {
            if (findViewById(R.id.itemMakePostOptions).getVisibility() == View.VISIBLE) {
                findViewById(R.id.itemMakePostOptions).setVisibility(View.GONE);
            } else {
                findViewById(R.id.itemMakePostOptions).setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.makePostReset) {
            resetForm();
            Bundle bundle = new Bundle();
            bundle.putString("reset", "reset form");
            analytics.logEvent("itemMakePost", bundle);
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Toggles between clearing the form and undoing that clear.
     */
    public final void resetForm() {
        // A second call restores the snapshot saved by the first, then deletes it, so only one
        // level of undo exists.
        if (undoAvailable) {
            // The snapshot is not a draft of its own: the form stays tied to the draft it had.
            String openDraft = draftName;
            // loadDraft sets draftName to "undo"; the saved name is put back right after.
            loadDraft("undo");
            draftName = openDraft;
            deleteDraft("undo");
            undoAvailable = false;
        } else {
            // Snapshots the form to "undo" before clearing. That name is kept on the device only.
            saveDraft("undo");
            itemId = null;
            headerImageName = null;
            headerBitmap = null;
            // Resource id 0 clears the header preview image.
            headerImagePreview.setImageResource(0);
            ((EditText) findViewById(R.id.itemMakePostTitle)).setText("");
            ((EditText) findViewById(R.id.itemMakePostOptionalLink)).setText("");
            findViewById(R.id.itemMakePostOptionalURLFields).setVisibility(View.GONE);
            findViewById(R.id.selectedGame).setVisibility(View.GONE);
            findViewById(R.id.selectGameButton).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.itemMakePostItemName)).setText("Select a game, platform, etc to post about");
            editor.clearAllContents();
            // Marks the "undo" snapshot as ready for the next call.
            undoAvailable = true;
        }
    }

    /**
     * Deletes a draft's header image file, then the draft file itself.
     */
    public final void deleteDraft(String name) {
        try {
            File draftfile = new File(getBaseContext().getFilesDir() + "/drafts/" + name);
            // Reads the draft to find its header file name. A missing file or missing
            // "headerImageFilename" key throws here, which skips the header delete and the
            // analytics event but not the draft delete below.
            byte[] buffer = new byte[(int) draftfile.length()];
            FileInputStream f = new FileInputStream(draftfile);
            f.read(buffer);
            f.close();

            JSONObject loadedJson = new JSONObject(new String(buffer));
            String headerImageFilename = loadedJson.getString("headerImageFilename");
            (new File(getBaseContext().getFilesDir() + "/drafts/" + name + "-header-" + headerImageFilename)).delete();

            Bundle bundle = new Bundle();
            bundle.putString("deleteDraft", name);
            analytics.logEvent("itemMakePost", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ensures the drafts directory exists before deleting the draft file inside it.
        File draft_dir = new File(getBaseContext().getFilesDir() + "/drafts");
        if (!draft_dir.exists()) {
            draft_dir.mkdirs();
        }
        try {
            (new File(draft_dir, name)).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the current form as files/drafts/<name> (title, text, itemId, url and the header
     * image), the file loadDraft reads. A draft the user saves (name null or the open draft's)
     * also goes to the server with draft=true; the automatic ones ("untitled", "undo",
     * "unlisted-<id>") stay on the device. Any error while building the payload is logged and
     * nothing is sent.
     */
    public final void saveDraft(String draft) {
        Log.i("DRAFT", "Saving... " + draft);
        JSONObject payload = new JSONObject();
        try {
            // The server payload carries the Editable objects for title and url, while the local
            // file below stores their strings.
            payload.put("itemId", itemId);

            EditText title = (EditText) findViewById(R.id.itemMakePostTitle);
            payload.put("title", title.getText());

            EditText url = (EditText) findViewById(R.id.itemMakePostOptionalLink);
            payload.put("url", url.getText());
            Log.i("LASER", "Save: " + editor.getContentAsHTML());
            payload.put("description", editor.getContentAsHTML());
            payload.put("draft", true);

            File draftDir = new File(getBaseContext().getFilesDir() + "/drafts");
            draftDir.mkdirs();
            // A null name is stored locally as "untitled", e.g. saveDraft(null) writes
            // files/drafts/untitled and then posts to the server.
            String local = draft == null ? "untitled" : draft;
            // The local file uses the keys loadDraft reads: "title", "text", "url", and optionally
            // "itemId" and "headerImageFilename".
            JSONObject file = new JSONObject().put("title", title.getText().toString()).put("text", editor.getContentAsHTML())
                    .put("url", url.getText().toString());
            if (itemId != null) {
                file.put("itemId", itemId);
            }
            // The header is written at full PNG quality, e.g. "untitled-header-header.png" next to
            // the draft file.
            if (headerImageName != null && headerBitmap != null) {
                file.put("headerImageFilename", headerImageName);
                try (FileOutputStream out = new FileOutputStream(new File(draftDir, local + "-header-" + headerImageName))) {
                    headerBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            try (FileOutputStream out = new FileOutputStream(new File(draftDir, local))) {
                out.write(file.toString().getBytes());
            }
            // Automatic names return here, after the local write, so they never reach the server.
            if (draft != null && (draft.equals("untitled") || draft.equals("undo") || draft.startsWith("unlisted-"))) {
                return;
            }

            ApiClient client = new ApiClient(getApplicationContext());
            client.responseListener = new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    Toast.makeText(itemMakePost.this, "Draft Saved!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(JSONObject response) {
                }
            };
            // Server drafts use the same create endpoint as posts, marked by "draft": true.
            client.postWithUser(getApplicationContext(), "/posting/quick/create.php", payload);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Fills the form from files/drafts/<name> and sets draftName to that name. Callers that need a
     * different draftName, such as onCreate and resetForm, change it afterwards.
     */
    public final void loadDraft(String name) {
        Log.i("DRAFT", "Load: " + name);
        try {
            File draftfile = new File(getBaseContext().getFilesDir() + "/drafts/" + name);
            byte[] buffer = new byte[(int) draftfile.length()];
            FileInputStream f = new FileInputStream(draftfile);
            f.read(buffer);
            f.close();
            JSONObject loadedJson = new JSONObject(new String(buffer));
            Log.i("DRAFT", "Load Data: " + loadedJson.toString());

            draftName = name;
            // Without a stored "itemId", the current itemId and item view are kept.
            if (loadedJson.has("itemId")) {
                itemId = loadedJson.getString("itemId");

                SelmeLioItemView itemView = (SelmeLioItemView) findViewById(R.id.itemView);
                itemView.setOnItemInfoListener(itemInfoListener);
                itemView.loadItemById(itemId);
            }
            if (loadedJson.has("headerImageFilename")) {
                Log.i("DRAFT", "Got header: " + loadedJson.getString("headerImageFilename"));
                String headerImageFilename = loadedJson.getString("headerImageFilename");
                headerImageName = headerImageFilename;
                // The header is loaded only if its image file exists; otherwise only
                // headerImageName changes.
                if ((new File(getBaseContext().getFilesDir() + "/drafts/" + name + "-header-" + headerImageName)).exists()) {
                    Bitmap headerImage = BitmapFactory.decodeFile(getBaseContext().getFilesDir() + "/drafts/" + name + "-header-" + headerImageName);
                    headerBitmap = headerImage;
                    headerImagePreview.setImageBitmap(headerImage);
                    findViewById(R.id.itemMakePostHeaderImageContainer).setVisibility(View.VISIBLE);

                    if (headerImageName.contains("youtube") || headerImageName.contains("twitch")) {
                        findViewById(R.id.itemMakePostHeaderImageVideo).setVisibility(View.VISIBLE);
                        findViewById(R.id.itemMakePostHeaderImagePreview).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.itemMakePostHeaderImageVideo).setVisibility(View.GONE);
                        findViewById(R.id.itemMakePostHeaderImagePreview).setVisibility(View.VISIBLE);
                    }

                    findViewById(R.id.itemMakePostHeaderImageVideo).setVisibility(View.GONE);
                    findViewById(R.id.itemMakePostHeaderImagePreview).setVisibility(View.VISIBLE);

                    // The remove button gets its handler only when a header image was loaded.
                    findViewById(R.id.itemMakePostHeaderRemove).setOnClickListener(new MultiActionClickListener(this, 0));
                }
            }

            ((EditText) findViewById(R.id.itemMakePostTitle)).setText(loadedJson.getString("title"));

            Log.i("LASER", "Loading: " + loadedJson.getString("text").trim());
            // Clearing before render makes the draft text replace the editor content instead of
            // adding to it.
            editor.clearAllContents();
            editor.render(loadedJson.getString("text"));
            Log.i("LASER", "Loaded: " + editor.getContentAsHTML());

            EditText link = (EditText) findViewById(R.id.itemMakePostOptionalLink);
            // A stored "url" shows the URL fields; without one the link field is emptied.
            if (loadedJson.has("url")) {
                link.setText(loadedJson.getString("url"));
                findViewById(R.id.itemMakePostOptionalURLFields).setVisibility(View.VISIBLE);
            } else {
                link.setText("");
            }

            Bundle bundle = new Bundle();
            bundle.putString("loadDraft", name);
            analytics.logEvent("itemMakePost", bundle);
        } catch (Exception e) {
            // A missing file, bad JSON, or missing "title" or "text" is logged; fields already set
            // before the failure stay.
            ErrorLogger.log(e);
        }
    }

    /**
     * True while the "undo" file holds the form as it was before the last clear; the next
     * resetForm restores that form instead of clearing.
     */
    public boolean undoAvailable = false;
}
