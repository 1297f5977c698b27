/*
 * Lets the current user, identified by profileApi.getUserId(), edit their profile and post it to
 * the server. onCreate builds the form and asks the header to load the profile, filling the fields
 * from the reply. It also fetches the email separately and offers an avatar-or-background choice
 * when an image is shared in. Image edits go through the cropper: fileRequestType, set before each
 * launch, selects the branch onActivityResult takes, and cropped images are scaled and attached to
 * profileApi.params. saveProfile adds the text fields to those same params and posts everything in
 * one request. hasUnsavedChanges decides whether leaving asks to save first.
 */
package co.selmelio.genesis;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.callbacks.ConfirmClickListener;
import app.callbacks.CropPickListener;
import app.callbacks.DismissClickListener;
import app.callbacks.DismissFinishListener;
import app.callbacks.EditClickListener;
import app.callbacks.EditorClickListener;
import app.callbacks.LinkClickListener;
import app.callbacks.MultiClickListener;
import app.callbacks.ResizeImageDialogListener;
import app.callbacks.TwitchInfoClickListener;
import app.callbacks.TwitchLinkClickListener;
import app.callbacks.TwitchLinkClickListener2;
import app.callbacks.YouTubeInfoClickListener;
import app.callbacks.YouTubeLinkClickListener;
import base.BaseActivity;
import dialogs.AlertDialogBuilder;
import logging.ErrorLogger;
import app.links.HtmlFormatter;
import app.richedit.RichEditorSheet;
import app.social.ProfileController;
import app.social.ProfileSuccessForwarder;

import co.selmelio.genesis.onboarding.OnboardingActivity;
import co.selmelio.genesis.profile.ProfileHeader;
import co.selmelio.genesis.profile.ProfileHeaderEditor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONObject;

public class UserProfileEditor extends BaseActivity {
    public static final int NO_REQUEST = 0x000;
    public String userId;
    public String youtubeLink;
    public String twitchChannelId;
    public ProfileHeaderEditor profileHeader;
    public SharedPreferences accountPrefs;
    public ProfileController profileApi;
    public FirebaseAnalytics analytics;
    public Uri pendingImageUri; //Store imageUri on first activity and retrieve on second (after getting permissions)
    public RichEditorSheet backgroundEditor;
    /**
     * Set by results in avatar mode or the default branch, and by typing non-empty text in a
     * watched field; read by onBackPressed.
     */
    public boolean hasUnsavedChanges = false;
    public String pendingText;
    /**
     * Set by whichever action launches the cropper and read when the result comes back: 2 is
     * avatar, 100 is background, and 8 inserts a picked image into backgroundEditor. Any other
     * value only marks the profile unsaved.
     */
    public int fileRequestType = 0;

    /**
     * The switch is on fileRequestType, not on the request code; request only separates the steps
     * within one mode. Every branch runs inside one try, so a null intent, a null crop result or a
     * failed cast prints a stack trace and skips the rest of that branch.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) { //Returning from a file request
        super.onActivityResult(request, result, data);
        Log.i("PROFILE", "Activity Result: " + request + " Result: " + result + " fileRequest: " + fileRequestType);
        try {
            switch (fileRequestType) {
                case 2:
                    // Any result arriving in avatar mode marks the profile unsaved, whatever its
                    // request code.
                    hasUnsavedChanges = true;
                    // Only the crop result (request 203) is used. The full-size bitmap goes to the
                    // header preview first, then a fitted copy is attached with the "201" argument
                    // so it is posted with the next save.
                    if (request == 203) {
                        CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
                        Uri resultUri = cropResult.getUri();
                        ImageView testImage;
                        testImage = new ImageView(getApplicationContext());
                        testImage.setImageURI(resultUri);
                        // The cropped file is decoded through a throwaway ImageView: setImageURI
                        // loads it, and its drawable is cast to BitmapDrawable to reach the
                        // Bitmap.
                        Bitmap ready = ((BitmapDrawable) testImage.getDrawable()).getBitmap();
                        profileHeader.setAvatar(ready);
                        Log.i("PROFILE", "Set Avatar Param");
                        // The avatar crop is locked to 1:1, so for example a 900 by 900 crop
                        // becomes 128 by 128.
                        ready = scaleToFit(ready, 128, 128);
                        profileApi.attachImage(profileApi.context, profileApi.params, "201", resultUri, ready);
                    }
                    break;
                case 8:
                    // The URI comes from data.getData() and is read at full size through
                    // MediaStore. A read failure prints and inserts nothing.
                    Uri imageUri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        backgroundEditor.editor.insertImage(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    // Background mode takes two results: the chooser result (request 200, used
                    // only when RESULT_OK), which starts the cropper, then the crop result
                    // (request 203) handled below.
                    if (request == 200 && result == Activity.RESULT_OK) {
                        Uri resultUri = CropImage.getPickImageResultUri(this, data);
                        //Request permissions
                        if (CropImage.isReadExternalStoragePermissionsRequired(this, resultUri)) { //Request Permissions
                            pendingImageUri = resultUri; //Set pending URI so when we come back _after_ permissions get the image
                            // The crop waits here; onRequestPermissionsResult resumes it from
                            // pendingImageUri when request 201 is granted.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201); //Request permissions
                        } else
                        {
                            CropImage.activity(resultUri).start(this);
                        }
                    } else if (request == 203) {
                        // The background is fitted into 1024 by 1024, so a 3000 by 1500 crop
                        // becomes 1024 by 512. It is attached with the "234" argument and shown at
                        // once in profileHeaderImage from the cropped file.
                        CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
                        Uri resultUri = cropResult.getUri();
                        ImageView testImage;
                        testImage = new ImageView(getApplicationContext());
                        testImage.setImageURI(resultUri);
                        Bitmap ready = ((BitmapDrawable) testImage.getDrawable()).getBitmap();
                        //scale to fit
                        ready = scaleToFit(ready, 1024, 1024);
                        profileApi.attachImage(profileApi.context, profileApi.params, "234", cropResult.getUri(), ready);
                        ImageView view = (ImageView) findViewById(R.id.profileHeaderImage);
                        view.setImageURI(resultUri);
                    }
                    break;
                // Results in any other mode only mark the profile unsaved.
                default:
                    hasUnsavedChanges = true;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the largest size that fits inside width by height while keeping the aspect ratio,
     * enlarging images smaller than the box. Example: 2000 by 1000 into 1024 by 1024 gives
     * imageRatio 2.0 and parentRatio 1.0, so the width stays 1024 and the height becomes 512. For
     * 500 by 1000 the ratio is 0.5, so the height stays 1024 and the width becomes 512. The int
     * casts truncate, so 1024 / 3.0 gives 341.
     */
    public static Bitmap scaleToFit(Bitmap originalBitmap, int width, int height){
        if(height <= 0 || width <= 0){ //Make sure the values are real, return original bitmap if not
            return originalBitmap;
        } else
        {
            float imageRatio = ((float) originalBitmap.getWidth() / (float) originalBitmap.getHeight()); //width/height
            float parentRatio = ((float) width / (float) height); //Get ratio of parent
            int scaledWidth = width;
            int scaledHeight = height;
            // A box relatively wider than the image means height is the limit and width is derived
            // from it. Equal ratios take the else branch and give the box size exactly.
            if (parentRatio > imageRatio) {
                scaledWidth = (int) (scaledHeight * imageRatio);
            } else {
                scaledHeight = (int) (scaledWidth / imageRatio);
            }
            //Scale to fit
            return Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);
        }
    }

    /**
     * Only request 201, raised from the background chooser branch, is handled, and the crop
     * resumes from pendingImageUri. A denial, an empty grant array or a null pending URI shows a
     * toast and drops the image.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode,
                                     String[] permissions,
                                     int[] grantResults) {
        if(requestCode == 201){
            if(pendingImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                CropImage.activity(pendingImageUri).start(this);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With unsaved changes, leaving asks first, offering Discard, Cancel and Save handled by
     * DismissFinishListener, DismissClickListener and ConfirmClickListener. Otherwise the press is
     * handed to backPressedDispatcher.
     */
    @Override
    public void onBackPressed() {
        if(hasUnsavedChanges){
            AlertDialog.Builder dialog = new AlertDialogBuilder(this);
            dialog.setTitle("Save Changes?");
            dialog.setMessage("You have unsaved changes to your profile.");
            dialog.setNeutralButton("Discard", new DismissFinishListener(this, 0));
            dialog.setNegativeButton("Cancel", DismissClickListener.INSTANCE);
            dialog.setPositiveButton("Save", new ConfirmClickListener(this));
            dialog.show();
        } else {
            backPressedDispatcher.onBackPressed();
        }
    }

    /**
     * Order matters here: profileApi must exist before userId is read, and profileHeader must be
     * found before its data listener is set and the profile load starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_editor);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull fails at once if the toolbar set above yields no action bar.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        // Besides being read, these "accounts" preferences cache the linked YouTube and Twitch ids
        // when the profile arrives.
        accountPrefs = getSharedPreferences("accounts", 0);

        TextView aboutText = (TextView) findViewById(R.id.profileAboutText);

        findViewById(R.id.userProfileEditorSave).setOnClickListener(new EditorClickListener(this));
        findViewById(R.id.userProfileEditorYouTubeLinkButton).setOnClickListener(new YouTubeLinkClickListener(this));
        findViewById(R.id.userProfileEditorTwitchLinkButton).setOnClickListener(new TwitchLinkClickListener2(this));

        //Initialize api wrapper
        profileApi = new ProfileController(this);
        userId = profileApi.getUserId();
        // The same "UserProfileEditor" event is logged again with an "action" value when the
        // avatar, background or save actions run.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("userId", userId);
        analytics.logEvent("UserProfileEditor", analyticsBundle);

        profileHeader = (ProfileHeaderEditor) findViewById(R.id.userProfileHeader);

        //Handle an image shared to this activity
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only an ACTION_SEND intent with an image/ MIME type and a non-null EXTRA_STREAM URI
        // opens the choice dialog; other intents are logged and the editor opens normally.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Log.i("PROFILE_EDITOR", "Found an image!");
            if (type.startsWith("image/")) {
                Uri sharedImageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (sharedImageUri != null) {
                    try {
                        AlertDialog.Builder dialog = new AlertDialogBuilder(this);
                        dialog.setTitle("Edit Avatar Or Background");
                        // Background goes to CropPickListener and Avatar to
                        // ResizeImageDialogListener, each given the shared URI.
                        dialog.setPositiveButton("Background", new CropPickListener(this, sharedImageUri));
                        dialog.setNegativeButton("Avatar", new ResizeImageDialogListener(this, sharedImageUri));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("ACTION", "imageUri was null");
                }
            } else {
                Log.w("ACTION", "Type doesn't start with image/: " + type);
            }
        }

        // onProfileLoaded does nothing; all form filling happens in onNewProfile.
        profileHeader.setOnProfileData(new HeaderListener() {
            @Override
            public void onProfileLoaded(JSONObject response) {

            }

            @Override
            public void onNewProfile(JSONObject response) {
                // Filling the fields from the server is no edit of the user's.
                boolean unsaved = hasUnsavedChanges;
                try {
                    // Profile fields come from the "data" object, while ytLink and twitchLink are
                    // read from the top level of the response. Each field is set only when its key
                    // exists, so an absent key leaves the field as it was.
                    JSONObject profile = response.getJSONObject("data");
                    //Social
                    if(profile.has("Twitter")){
                        ((TextInputEditText) findViewById(R.id.userProfileEditorTwitter)).setText(profile.getString("Twitter"));
                    }
                    if(profile.has("First Gaming Device")){
                        ((TextInputEditText) findViewById(R.id.userProfileEditorFirstGaming)).setText(profile.getString("First Gaming Device"));
                    }
                    if(profile.has("Xbox Live ID")){
                        ((TextInputEditText) findViewById(R.id.userProfileEditorXbox)).setText(profile.getString("Xbox Live ID"));
                    }

                    if(profile.has("Playstation Network ID")){
                        ((TextInputEditText) findViewById(R.id.userProfileEditorPSN)).setText(profile.getString("Playstation Network ID"));
                    }
                    // The Nintendo field is filled from the "Miiverse" key.
                    if(profile.has("Miiverse")){
                        ((TextInputEditText) findViewById(R.id.userProfileEditorNintendo)).setText(profile.getString("Miiverse"));
                    }

                    // The text is set EDITABLE so that saveProfile can read getEditableText() and
                    // turn it back into HTML with Html.toHtml.
                    if(profile.has("YouTube Description")){
                        TextView text = (TextView) findViewById(R.id.userProfileEditorYouTubeDescription);
                        HtmlFormatter formatter = new HtmlFormatter();
                        text.setText(formatter.format(UserProfileEditor.this, profile.getString("YouTube Description")), TextView.BufferType.EDITABLE);
                    }
                    if(profile.has("Twitch Description")){
                        TextView text = (TextView) findViewById(R.id.userProfileEditorTwitchDescription);
                        HtmlFormatter formatter = new HtmlFormatter();
                        text.setText(formatter.format(UserProfileEditor.this, profile.getString("Twitch Description")), TextView.BufferType.EDITABLE);
                    }

                    // Glide loads the header image URL as a Bitmap into a CustomTarget, which
                    // makes it the header background once ready; clearing the load does nothing.
                    if(profile.has("Header Image")){
                        RequestBuilder<Bitmap> request = Glide.with(UserProfileEditor.this)
                                .asBitmap() //Get bitmap
                                .load(profile.getString("Header Image"));
                        request.into(new CustomTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        Bitmap bitmap = (Bitmap) resource;
                                        profileHeader.setBackground(bitmap);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });
                    }
                    //Test YouTube
                    if(response.has("ytLink")){
                        // The link is cached under "youtube", shown as the username and made
                        // clickable through MultiClickListener.
                        youtubeLink = response.getString("ytLink");
                        accountPrefs.edit().putString("youtube", youtubeLink).apply(); //Cache it
                        ((TextView) findViewById(R.id.userProfileEditorYouTubeUsername)).setText(youtubeLink);
                        findViewById(R.id.userProfileEditorYouTubeUsername).setOnClickListener(new MultiClickListener(this, 0));
                    }
                    //Test Twitch
                    if(response.has("twitchLink")){
                        // twitchLink must hold channelId and name, or getString throws into the
                        // catch below and the rest of the fill is skipped. The channel id is
                        // cached under "twitch", and the whole response is passed to
                        // TwitchLinkClickListener.
                        twitchChannelId = response.getJSONObject("twitchLink").getString("channelId");
                        accountPrefs.edit().putString("twitch", twitchChannelId).apply(); //Cache it
                        ((TextView) findViewById(R.id.userProfileEditorTwitchUsername)).setText(response.getJSONObject("twitchLink").getString("name"));
                        findViewById(R.id.userProfileEditorTwitchUsername).setOnClickListener(new TwitchLinkClickListener(this, response));
                        Log.i("TWITCH", response.getJSONObject("twitchLink").toString());
                    } else {
                        Log.w("TWITCH", "No twitch detected!");
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                // This runs after the catch, so a parse failure part-way through still leaves the
                // flag as it was before the fill.
                hasUnsavedChanges = unsaved;
            }
        });
        // Loading starts only after the data listener is set, so the reply has a listener to
        // reach.
        profileHeader.header.loadProfile(this, userId, false);

        // Does the same as the Edit Avatar menu item: it enters avatar mode before launching,
        // locks the cropper to a square (64 to 64 is 1:1) and logs an analytics event.
        profileHeader.setEditorItemClick(new EditorItemHandler() {
            @Override
            public void onAction() { //When avatar editor clicked
                fileRequestType = 2;
                CropImage.ActivityBuilder x = CropImage.activity();
                x.setFixAspectRatio(true);
                x.setAspectRatio(64, 64);
                x.start(UserProfileEditor.this);
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("userId", userId);
                analyticsBundle.putString("action", "editAvatar");
                analytics.logEvent("UserProfileEditor", analyticsBundle);
            }
        });

        findViewById(R.id.userProfileEditorYouTubeDescriptionButton).setOnClickListener(new LinkClickListener(this, 0));

        findViewById(R.id.userProfileEditorTwitchDescriptionButton).setOnClickListener(new EditClickListener(this, 0));

        //Set On Changed Listener
        LinearLayout optionsParent = findViewById(R.id.userProfileEditorTextOptions);
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int c, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int c) {
                // Only non-empty text counts, so emptying a field does not by itself mark the
                // profile unsaved.
                if(s.length() > 0){
                    hasUnsavedChanges = true;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        View v;
        // Only direct children of userProfileEditorTextOptions are checked; a TextInputLayout
        // nested deeper gets no watcher. A single watcher instance is shared by all fields.
        for(int i = 0; i < optionsParent.getChildCount(); i++) {
            v = optionsParent.getChildAt(i);
            // The field is the layout's getEditText(): its frame holds the prefix and suffix views too.
            if(v instanceof TextInputLayout && ((ViewGroup)v).getChildAt(0) instanceof FrameLayout
                    && ((TextInputLayout) v).getEditText() instanceof TextInputEditText){
                //Get Child of TextInputLayout (a FrameLayout)
                TextInputLayout wrapper = (TextInputLayout) v;
                //Get Child of FrameLayout (EditText)
                FrameLayout icon = (FrameLayout) wrapper.getChildAt(0);
                // getEditText() returns the inner field directly, wherever it sits within the
                // layout's frame.
                TextInputEditText editor = (TextInputEditText) wrapper.getEditText();
                //Add Text Changed Listener
                editor.addTextChangedListener(afterTextChangedListener);
            }
        }

        findViewById(R.id.userProfileEditorYouTubeLinkFAQ).setOnClickListener(new YouTubeInfoClickListener(this));
        findViewById(R.id.userProfileEditorTwitchLinkFAQ).setOnClickListener(new TwitchInfoClickListener(this));

        //Get Email
        ApiClient emailWrapper = new ApiClient(getApplicationContext());
        // The email is not part of the profile reply; it comes from a separate read of the
        // notification settings, whose listener is set before the request.
        emailWrapper.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean unsaved = hasUnsavedChanges;
                try{
                    // matches("null") compares the whole string to the literal text null, so that
                    // value is skipped.
                    if(!response.getString("email").matches("null")) {
                        String email = response.getString("email");
                        // A value that does not look like an email address is also left out of the
                        // field.
                        if(Patterns.EMAIL_ADDRESS.matcher(email).matches())
                        ((TextInputEditText) findViewById(R.id.userProfileEditorEmail)).setText(response.getString("email"));
                    }
                } catch (Exception e){
                    ErrorLogger.report(e);
                }
                // Setting the email here must not count as a user edit, so the earlier flag is put
                // back.
                hasUnsavedChanges = unsaved;
            }

            @Override
            public void onFailure(JSONObject response) {

            }
        };
        emailWrapper.readUser(this, "/user/notifications/getSettings.php");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile_edit, menu);
        return true;
    }

    @Override
    //Deal with clicks from option menu
    public boolean onOptionsItemSelected(MenuItem item){
        // Every item returns true. Any unmatched id, the toolbar's up arrow included, goes to
        // onBackPressed and its unsaved-changes prompt.
        if(item.getItemId() == R.id.menuSave){ //Save
            saveProfile();
        } else if(item.getItemId() == R.id.userProfileEditMenuAvatar){ //Edit Avatar
            fileRequestType = 2;
            CropImage.ActivityBuilder x = CropImage.activity();
            x.setFixAspectRatio(true);
            x.setAspectRatio(64, 64);
            x.start(this);
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("userId", userId);
            analyticsBundle.putString("action", "editAvatar");
            analytics.logEvent("UserProfileEditor", analyticsBundle);
        } else if(item.getItemId() == R.id.userProfileEditMenuBackground) { //Edit Background
            // Background mode is set before the cropper starts so that its results reach the
            // background branch of onActivityResult.
            fileRequestType = 100;
            CropImage.activity().start(this);
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("userId", userId);
            analyticsBundle.putString("action", "editBackground");
            analytics.logEvent("UserProfileEditor", analyticsBundle);
        } else if(item.getItemId() == R.id.userProfileEditMenuHelp){ //Show Help
            Intent intent = new Intent(this, OnboardingActivity.class);
            intent.putExtra("titles", getResources().getStringArray(R.array.profile_onboard_title));
            intent.putExtra("descriptions", getResources().getStringArray(R.array.profile_onboard_description));
            // Images are passed as the array resource id, while titles and descriptions are
            // resolved to string arrays here.
            intent.putExtra("images", R.array.profile_onboard_images);
            startActivity(intent);
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Validates the email, then copies the form into profileApi.params, which may already hold
     * attached avatar or background images, and posts them together to profile/save.php. An
     * invalid email stops the save before anything is added or sent.
     */
    public final void saveProfile(){
        EditText emailView = findViewById(R.id.userProfileEditorEmail);
        String email = emailView.getText().toString();
        // An empty email passes. A non-empty one must match Patterns.EMAIL_ADDRESS; for example
        // "a@b" fails, since a dot part is needed after the @, and the error is shown on the
        // field.
        if(!(emailView.getText().length() <= 0) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()){ //If email
            emailView.setError("This isn't a valid email address");
            return;
        }
        // An empty email is still sent, as an empty string.
        profileApi.putParam("email", email);
        profileApi.putParam("i1", profileHeader.getTitle());

        //Introduction
        profileApi.putParam("i3", profileHeader.getAboutText());
        //Ethics
        profileApi.putParam("i231", profileHeader.getEthicsText());
        //Twitch
        TextView twitchDesc = (TextView) findViewById(R.id.userProfileEditorTwitchDescription);
        // An empty description is not added to the params at all.
        if(twitchDesc.getText().toString().length() > 0){
            // Html.toHtml turns the styled, editable text back into HTML markup.
            String twitchHtml = Html.toHtml(twitchDesc.getEditableText());
            profileApi.putParam("i240", twitchHtml);
        }
        //YouTube
        TextView youtubeDesc = (TextView) findViewById(R.id.userProfileEditorYouTubeDescription);
        if(youtubeDesc.getText().length() > 0){
            String youtubeHtml = Html.toHtml(youtubeDesc.getEditableText());
            profileApi.putParam("i237", youtubeHtml);
        }

        //Social Media
        profileApi.putParam("i233", Objects.requireNonNull(((TextInputEditText) findViewById(R.id.userProfileEditorTwitter)).getText()).toString());
        // A TextInputEditText's getText() can be null; requireNonNull turns that into an immediate
        // exception rather than sending the text null.
        profileApi.putParam("i226", Objects.requireNonNull(((TextInputEditText) findViewById(R.id.userProfileEditorXbox)).getText()).toString());
        profileApi.putParam("i229",  Objects.requireNonNull(((TextInputEditText) findViewById(R.id.userProfileEditorPSN)).getText()).toString());
        profileApi.putParam("i230", Objects.requireNonNull(((TextInputEditText) findViewById(R.id.userProfileEditorNintendo)).getText()).toString());
        profileApi.putParam("i4", Objects.requireNonNull(((TextInputEditText) findViewById(R.id.userProfileEditorFirstGaming)).getText()).toString());
        // The indicator is hidden again only in onError; on success the activity finishes instead.
        findViewById(R.id.userProfileEditorSavingProgress).setVisibility(View.VISIBLE); //Show saving indicator
        // The listeners are replaced before posting so that this save's reply reaches them. The
        // forwarder is built around profileApi itself.
        profileApi.dataListener = new ProfileController.ProfileDataListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(UserProfileEditor.this, "Your profile was saved", Toast.LENGTH_SHORT).show();
                finish(); //Activity over
            }

            @Override
            public void onError(JSONObject response) {
                // The server's message has been shown; the form stays open to be mended.
                findViewById(R.id.userProfileEditorSavingProgress).setVisibility(View.GONE);
            }
        };
        profileApi.responseListener = new ProfileSuccessForwarder(profileApi);
        // One request carries every param gathered so far, including any images attached in
        // onActivityResult.
        profileApi.postWithUser(profileApi.context, "profile/save.php", profileApi.params);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("userId", userId);
        analyticsBundle.putString("action", "saveProfile");
        analytics.logEvent("UserProfileEditor", analyticsBundle);

    }

    /** The header editor's item listener; the header's click listeners reach this editor through profileEditor. */
    public abstract class EditorItemHandler implements ProfileHeaderEditor.EditorItemClickListener {
        public final UserProfileEditor profileEditor = UserProfileEditor.this;

        public abstract void onAction();
    }

    /** Fills the editor from the loaded profile; the link click listeners reach this editor through owner. */
    public abstract class HeaderListener implements ProfileHeader.ProfileDataListener {
        public final UserProfileEditor owner = UserProfileEditor.this;
    }
}
