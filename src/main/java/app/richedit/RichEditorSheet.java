/*
 * Shows a non-cancelable bottom sheet that hosts a rich text editor, loads optional starting HTML
 * into it and hands the editor's HTML to a SaveListener when Save is pressed. Image and video
 * tools are switched on by flags that onViewCreated reads, or by enableImageTools afterwards.
 * Inserting a video opens VideoEmbedDialog, loads the chosen thumbnail with Glide and places an
 * embed block in the editor. Images, and thumbnails without a video URL, are uploaded through
 * imageUploadCallback, whose reply pendingInsertType routes to the editor's image or video
 * completion call.
 */
package app.richedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.github.irshulx.Editor;

import app.api.ApiClient;
import co.selmelio.genesis.R;
import com.github.irshulx.EditorListener;
import com.github.irshulx.RenderType;
import com.github.irshulx.VideoEmbedExtensions;

import java.util.Map;

import org.json.JSONObject;

public class RichEditorSheet extends BottomSheetDialogFragment {
    /**
     * Both tool flags must be set before the view is created for onViewCreated to pick them up.
     */
    public boolean imageEnabled = false;
    public boolean videoEnabled = false;
    /**
     * Records which tool started the current upload: 0 for none, 1 for image, 2 for video. The
     * upload reply reads it when the reply arrives, not when the upload starts.
     */
    public int pendingInsertType = 0;

    public Editor editor;
    public View rootView;
    public SaveListener saveListener;
    public String initialHtml;
    public String title;

    public RichEditorSheet() {
    }

    public RichEditorSheet(String title, String initialHtml, SaveListener saveListener) {
        this.initialHtml = initialHtml;
        this.saveListener = saveListener;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet that the system re-creates has no SaveListener to hand its text to, so it closes.
        if (saveListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.rich_editor_bottom_sheet, null);
        // Adjust-resize makes the keyboard shrink the sheet rather than cover the editor; the
        // window can be absent, hence the check.
        if(getDialog().getWindow()!=null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.editor = this.rootView.findViewById(R.id.richEditorSheetEditor);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.editor = this.rootView.findViewById(R.id.richEditorSheetEditor);

        // The editor needs the activity and the tools bar before any of the tool setup or render
        // calls below.
        this.editor.setActivity(getActivity());
        this.editor.setupEditor((ViewGroup) view.findViewById(R.id.richEditorTools));

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.findViewById(R.id.richEditorSheetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Cancelability is turned off on both the fragment and its dialog, so back presses and
        // outside taps leave the sheet open; the Cancel button dismisses it.
        setCancelable(false);
        Dialog dialog = this.getDialog();
        if(dialog != null) dialog.setCancelable(false);
        view.findViewById(R.id.richEditorSheetSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does not dismiss the sheet; the listener receives the sheet so it can close
                // it after storing the HTML.
                saveListener.onSave(RichEditorSheet.this, editor.getContentAsHTML());
            }
        });

        ((TextView) view.findViewById(R.id.richEditorTitle)).setText(this.title);
        Log.i("SETTITLE", this.title);
        // Image tools register a button listener that switches pendingInsertType to images, plus
        // the upload callback that sends picked images to the server.
        if (imageEnabled) {
            this.editor.setImageButtonListener((ViewGroup) this.rootView.findViewById(R.id.richEditorTools), this.imageButtonListener);
            this.editor.setupImageUpload((ViewGroup) this.rootView.findViewById(R.id.richEditorTools), this.imageUploadCallback);
        }
        // Video tools reveal the hidden insert-video button and register the same upload callback,
        // which thumbnail uploads also use.
        if (videoEnabled) {
            if (this.rootView != null) {
                ViewGroup tools = (ViewGroup) this.rootView.findViewById(R.id.richEditorTools);
                tools.findViewById(R.id.action_insert_video).setVisibility(View.VISIBLE);
                tools.findViewById(R.id.action_insert_video).setOnClickListener(this.videoButtonListener);
                this.editor.setupImageUpload((ViewGroup) this.rootView.findViewById(R.id.richEditorTools), this.imageUploadCallback);
            }

        }
        Log.i("RICHEDITORFRAG", "View Created: null");
        // Starting HTML is rendered only after all the tools are set up; without it the editor
        // starts empty.
        if (this.initialHtml != null)
            editor.render(this.initialHtml);
    }

    /**
     * Marks the following uploads as images so that the upload reply goes to
     * onImageUploadComplete.
     */
    public View.OnClickListener imageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("RICHEDITOR", "Switch to iamge mode!");
            pendingInsertType = 1;
        }
    };
    public View.OnClickListener videoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoEmbedDialog embedDialog = new VideoEmbedDialog();
            embedDialog.show(getActivity().getSupportFragmentManager(), "embedVideo");
            // The embed listener is attached after show(); the dialog calls it only when the user
            // presses Embed.
            pendingInsertType = 2;
            embedDialog.listener = new VideoEmbedDialog.EmbedListener() {
                @Override
                public void onEmbed(String target, String url, String image) {
                    Log.i("VIDEOEMBED", "URL: " + url + " IMG: " + image);
                    // The thumbnail is loaded as a bitmap so it can be shown in the embed block
                    // and, if needed, uploaded.
                    RequestBuilder<Bitmap> m = Glide.with(getActivity()).asBitmap().load(image);
                    m.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            VideoEmbedExtensions videoEmbedExtensions = editor.getVideoEmbedExtensions();
                            // An empty video URL makes the generated name the block's tag and
                            // upload name, and onPostUpload later receives that name together with
                            // the uploaded URL.
                            boolean hasUrl = !TextUtils.isEmpty(url);
                            View embedView = ((Activity) videoEmbedExtensions.editorCore.getActivityContext()).getLayoutInflater()
                                    .inflate(R.layout.tmpl_embed, null);
                            ImageView previewImage = (ImageView) embedView.findViewById(R.id.imageView);
                            TextView statusLabel = (TextView) embedView.findViewById(R.id.lblStatus);
                            previewImage.setImageBitmap(bitmap);
                            ((TextView) embedView.findViewById(R.id.url)).setText(url);
                            ((TextView) embedView.findViewById(R.id.imgUrl)).setText(image);
                            String generatedUrl = videoEmbedExtensions.generateName();
                            // The index is taken from the editor core; prepareInsert runs before
                            // addView at that index, and ensureInputAfter is called once the block
                            // is in place.
                            int index = videoEmbedExtensions.editorCore.determineIndex();
                            videoEmbedExtensions.prepareInsert(index);
                            videoEmbedExtensions.editorCore.getParentView().addView(embedView, index);
                            embedView.setTag(videoEmbedExtensions.createTag(!hasUrl ? generatedUrl : url, image));
                            videoEmbedExtensions.editorCore.ensureInputAfter(embedView);
                            // Controls are bound and the upload started only in editing mode; in
                            // render-only mode the status label is hidden.
                            if (videoEmbedExtensions.editorCore.getRenderType() == RenderType.Editor) {
                                videoEmbedExtensions.bindControls(embedView);
                                // Without a video URL the thumbnail is uploaded first
                                if (!hasUrl) {
                                    statusLabel.setVisibility(View.VISIBLE);
                                    embedView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                                    videoEmbedExtensions.editorCore.getEditorListener().onUpload(bitmap, generatedUrl);
                                }
                            } else {
                                statusLabel.setVisibility(View.GONE);
                            }
                        }
                        // Nothing keeps the bitmap after it is placed, so clearing needs no
                        // cleanup.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }
            };
        }
    };

    /**
     * Among the editor callbacks, text changes are ignored and no macros are rendered; onUpload
     * does the network work.
     */
    public EditorListener imageUploadCallback = new EditorListener() {
        @Override
        public void onTextChanged(EditText editText, Editable editable) {

        }

        @Override
        public View onRenderMacro(String text, Map<String, Object> attrs, int index) {
            return null;
        }

        @Override
        public void onUpload(final Bitmap bitmapImage, final String imageName) {
            // Each upload builds its own client, whose success handler routes the returned url by
            // pendingInsertType; any other value drops the reply.
            ApiClient client = new ApiClient(getContext());
            client.responseListener = new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A reply without a url field throws, and the exception is printed and
                        // ignored; failures reported to onFailure are ignored too.
                        if (pendingInsertType == 1)
                            editor.onImageUploadComplete(response.getString("url"), imageName);
                        else if (pendingInsertType == 2) {
                            editor.getVideoEmbedExtensions().onPostUpload(response.getString("url"), imageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(JSONObject response) { }
            };
            try {
                JSONObject body = new JSONObject();
                // The bitmap goes into the body under the field name upload before the post;
                // errors building or sending the request are printed and swallowed.
                client.putImageFile(body, "upload", "upload.png", bitmapImage);
                client.postWithUser(getActivity(), "/ajaxUpload.php", body);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Works before or after the view exists: before, the flag lets onViewCreated do the setup;
     * after, the tools bar is wired at once.
     */
    public void enableImageTools() {
        this.imageEnabled = true;
        if (this.rootView != null) {
            this.editor.setImageButtonListener((ViewGroup) this.rootView.findViewById(R.id.richEditorTools), this.imageButtonListener);
            this.editor.setupImageUpload((ViewGroup) this.rootView.findViewById(R.id.richEditorTools), this.imageUploadCallback);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Receives the sheet and the editor's HTML on Save; the sheet stays open unless the listener
     * dismisses it.
     */
    public interface SaveListener {
        void onSave(RichEditorSheet sheet, String html);
    }
}
