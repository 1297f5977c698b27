/*
 * Wraps an inflated layout in an AlertDialog. onCreateDialog starts a trending-tags request, whose
 * reply fills the tag list later, while the dialog is already on screen. The Add button sends a
 * TagRequest for whatever text the box holds at the moment of the tap. The listener fields are
 * read only when their event happens, and each is null-checked, so any of them can be left unset.
 * A working dialog needs the two-argument constructor, since onCreate closes one that has no
 * activity.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.api.ApiClient;
import app.posts.TagRequest;

import base.BaseActivity;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.tags.PostTagView;

import logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog for adding a category tag to the post postId. It lists the trending post tags: tapping
 * one that has an id hands the id to tagIdListener, tapping another fills in its name. Add
 * creates the typed tag on the post and tells dialogAddedListener.
 */
public class TagDialog extends DialogFragment {
    public interface TagDismissListener {
        void onTagDismiss();
    }

    public interface TagIdListener {
        void onTagId(String tagId);
    }

    public interface DialogAddedListener {
        void onTagAdded(String tag);
    }

    public interface DialogSelectedListener {
    }

    public final BaseActivity activity;
    public final String postId;
    public TagDismissListener dismissListener;
    public DialogAddedListener dialogAddedListener;
    public TagIdListener tagIdListener;
    public View dialogView;

    /**
     * Leaves activity and postId null; this is the constructor a system re-creation goes through.
     */
    public TagDialog() {
        this(null, null);
    }

    public TagDialog(BaseActivity activity, String postId) {
        this.activity = activity;
        this.postId = postId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system re-creates has no activity or post of its own, so it closes.
        if (activity == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent, since setView below attaches it to the dialog.
        dialogView = activity.getLayoutInflater().inflate(R.layout.post_tag_dialog, null);
        final EditText editText = dialogView.findViewById(R.id.editText);
        editText.setHint("Name a category...");

        ApiClient trending = new ApiClient(activity.getApplicationContext());
        trending.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray data = result.getJSONArray("tags");
                    ViewGroup tagList = dialogView.findViewById(R.id.tags);
                    tagList.removeAllViews();
                    PostTagView chips = new PostTagView(activity);
                    // At most the first ten tags are shown: a reply with 25 tags yields 10 chips,
                    // and one with 3 yields 3.
                    for (int i = 0; i < Math.min(data.length(), 10); i++) {
                        JSONObject tag = data.getJSONObject(i);
                        // The name comes from "word", falls back to "tag", and is an empty string
                        // when neither key is present.
                        final String name = tag.optString("word", tag.optString("tag"));
                        // "0" marks a tag without an id, which the click handler treats as a name
                        // to fill in.
                        final String tagId = tag.optString("tagId", "0");
                        // A tag chip built with placeholder values; its score and vote controls
                        // are hidden because here a chip only selects a tag.
                        View tagView = chips.createTagView(activity, "0", name, "0", false);
                        tagView.findViewById(R.id.postTagScore).setVisibility(View.GONE);
                        tagView.findViewById(R.id.postTagUpvote).setVisibility(View.GONE);
                        tagView.findViewById(R.id.postTagDownvote).setVisibility(View.GONE);
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tag with a real id goes to tagIdListener only when one is set;
                                // otherwise its name is copied into the box, so Add will create it
                                // by name.
                                if (!tagId.equals("0") && tagIdListener != null) {
                                    tagIdListener.onTagId(tagId);
                                } else {
                                    editText.setText(name);
                                }
                            }
                        });
                        tagList.addView(tagView);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onFailure(JSONObject result) {
            }
        };
        trending.readApi(activity, "/post/tags/trending.php");

        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle("Add A Post Category");
        builder.setView(dialogView);
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read at tap time, so the text may have been typed or copied in from a tapped
                // chip.
                final String tag = editText.getText().toString();
                TagRequest request = new TagRequest(activity.getApplicationContext());
                request.addTag(tag, postId);
                request.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (dialogAddedListener != null) {
                            // Reports the same text that was sent, captured before the request.
                            dialogAddedListener.onTagAdded(tag);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        Toast.makeText(activity, "Sorry, there was an error adding this tag, please try again.", Toast.LENGTH_SHORT).show();
                    }
                };
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass handles the dismissal first, then dismissListener is told about every
        // close, whether by Add, Cancel or any other way.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onTagDismiss();
        }
    }
}
