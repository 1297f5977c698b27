/*
 * Renders a post's tags as coloured chips: a JSON array is parsed on a pool thread in LoadTagsTask
 * and the views are built back on the main thread. setHashTags cancels any pending load and starts
 * a new one. onPostExecute then calls createTagView for each parsed tag and fills either the
 * horizontal or the vertical container, or shows an empty state. Chip colours come from TagPool
 * through getTagBackgroundColor, and each chip's vote buttons go through its own TagRequest, whose
 * callback writes back the new score. The host must assign the activity field for the add and help
 * buttons to work.
 */
package co.selmelio.genesis.posts.tags;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;

import app.api.ApiClient;

import base.BaseActivity;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;

import dialogs.TagDialog;

import logging.ErrorLogger;

import app.posts.TagRequest;

import app.tags2.TagPool;

import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a post's tags, read off the UI thread by LoadTagsTask. XML attributes set the add button,
 * the orientation and the empty text.
 */
public class PostTagView extends LinearLayout {
    /**
     * inflate with this view as parent returns this view itself, so lookups through contentView
     * and through findViewById reach the same children.
     */
    public View contentView;
    /**
     * Never assigned in this class; hosts set it. It launches MainActivity, anchors the help
     * dialog and, in the add handler, is cast to BaseActivity.
     */
    public Activity activity;

    public TextView missingText;
    public ImageView missingImage;

    /**
     * Defaults for the one-argument constructor. The XML constructor overwrites them before
     * initView runs, since initView decides the add button from showAddButton.
     */
    public boolean showAddButton = true;
    public boolean horizontalLayout = true;
    public String emptyMessage = "There are no post categories";
    public String postId;
    public TagDialog.DialogAddedListener dialogAddedListener;
    public LoadTagsTask loadTagsTask;
    public View keyboardAutocomplete;

    public PostTagView(Context context) {
        super(context);
        initView(context);
    }

    public PostTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indexes 0, 1 and 2 below are positions in AppUtils.TAG_DIALOG_ATTRS, read as add-button
        // flag, horizontal flag and empty message; reordering that array changes which attribute
        // lands where.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                AppUtils.TAG_DIALOG_ATTRS,
                0, 0
        );

        showAddButton = a.getBoolean(0, true);
        horizontalLayout = a.getBoolean(1, true);
        // An absent message attribute gives null and keeps the default text.
        String message = a.getString(2);
        if (message != null) {
            emptyMessage = message;
        }
        // Recycled once all three values are read; the TypedArray must not be used after this.
        a.recycle();
        initView(context);
    }

    /**
     * Initialise Custom View
     */
    public void initView(Context context) {
        contentView = inflate(context, R.layout.post_tag_view, this);
        missingImage = (ImageView) contentView.findViewById(R.id.postTagViewMissingIV);
        missingText = (TextView)contentView.findViewById(R.id.postTagViewMissingTV);

        // When the flag is false the button keeps its layout visibility and gets no listener.
        if(showAddButton) {
            findViewById(R.id.postTagViewAddTag).setVisibility(VISIBLE);
            findViewById(R.id.postTagViewAddTag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a post id set after construction is the one used.
                    String postId = PostTagView.this.postId;
                    // Without an activity the click does nothing; the cast below also needs that
                    // activity to be a BaseActivity.
                    if(activity != null) {
                        FragmentManager fm = ((BaseActivity)activity).getSupportFragmentManager();

                        ApiClient apiClient = new ApiClient(getContext().getApplicationContext());
                        // A false result ends the click before any dialog is built.
                        if(!apiClient.requireLoginActivity(activity, R.string.login_is_required_post_tag_create))
                            return;

                        final TagDialog dialog = new TagDialog((BaseActivity) activity, postId);
                        dialog.dismissListener = new TagDialog.TagDismissListener() {
                            @Override
                            public void onTagDismiss() {
                                // On dismissal, the view passed to setKeyboardAutocomplete, if
                                // any, is set to VISIBLE.
                                if(keyboardAutocomplete != null) {
                                    keyboardAutocomplete.setVisibility(VISIBLE);
                                }
                            }
                        };
                        if(dialogAddedListener != null) {
                            dialog.dialogAddedListener = dialogAddedListener;
                        }
                        // Picking a tag replaces the screen: MainActivity opens with
                        // "selectPostTag" set to the tag id, the current activity finishes and the
                        // dialog is dismissed.
                        dialog.tagIdListener = new TagDialog.TagIdListener() {
                            @Override
                            public void onTagId(String tagId) {
                                Log.i("TAGDIALOG", "Select: " + tagId);
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("selectPostTag", tagId);
                                activity.startActivity(intent);
                                activity.finish();
                                dialog.dismiss();
                            }
                        };
                        dialog.show(fm, "Test");
                    }
                }
            });
        }

        // The help dialog is built on the activity field, so it needs that field set; its single
        // button only dismisses.
        findViewById(R.id.postTagViewHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle("Post Tags And Categories");
                builder.setMessage(builder.getContext().getText(R.string.help_post_tags));
                DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                builder.setPositiveButton("Cool", dismissListener);
                builder.show();
            }
        });
    }

    /**
     * Stored for the tag dialog's dismiss handler; null leaves dismissal without a visibility
     * change.
     */
    public void setKeyboardAutocomplete(View view) {
        keyboardAutocomplete = view;
    }

    /**
     * Returns the add button whether or not showAddButton enabled it.
     */
    public View getAddButton() {
        return findViewById(R.id.postTagViewAddTag);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops onPostExecute from being delivered, so a detached view is not filled
        // in.
        if(loadTagsTask != null)
            loadTagsTask.cancel(true);
    }

    public void setHashTags(JSONArray tags) {
        // A new array supersedes the previous load: the old task is cancelled so its result cannot
        // overwrite the newer tags.
        if(loadTagsTask != null)
            loadTagsTask.cancel(true);
        loadTagsTask = new LoadTagsTask(this, tags);
        // THREAD_POOL_EXECUTOR lets several tag views load in parallel instead of queuing on
        // AsyncTask's default serial executor.
        loadTagsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public View createReadOnlyTagView(Context context, String tagText)
    {
        // Builds a chip with no listeners and no vote controls; its colours follow the same
        // TagPool rule as createTagView.
        LinearLayout view = new LinearLayout(context);
        inflate(context, R.layout.post_tag_item, view);

        TextView textView = (TextView) view.findViewById(R.id.postTagTag);
        textView.setTextColor(getTagTextColor(tagText));
        textView.setText(tagText);
        textView.setBackgroundColor(getTagBackgroundColor(tagText));

        view.findViewById(R.id.postTagDownvote).setVisibility(View.GONE);
        view.findViewById(R.id.postTagUpvote).setVisibility(View.GONE);
        view.findViewById(R.id.postTagScore).setVisibility(View.GONE);

        return view;
    }

    public View createTagView(final Activity activity, final String score, final String tagText, final String tagId, boolean clickable) {
        // The wrapper uses this view's context, while inflation uses the activity argument.
        final View view = new LinearLayout(this.getContext());
        inflate(activity, R.layout.post_tag_item, (LinearLayout)view);
        ((TextView)view.findViewById(R.id.postTagScore)).setText(score);
        TextView textView = (TextView)view.findViewById(R.id.postTagTag);
        textView.setTextColor(getTagTextColor(tagText));
        textView.setText(tagText);
        textView.setBackgroundColor(getTagBackgroundColor(tagText));
        // A clickable chip opens MainActivity with the "tag" extra set to the tag text, without
        // finishing the current activity.
        if(clickable) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("tag", tagText);
                    activity.startActivity(intent);
                }
            });
        }

        view.findViewById(R.id.postTagTag).setBackgroundColor(getTagBackgroundColor(tagText));

        // One TagRequest per chip, so each chip's voteCallback updates only that chip's score
        // text.
        final TagRequest tagRequest = new TagRequest(getContext().getApplicationContext());
        view.findViewById(R.id.postTagDownvote).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!tagRequest.requireLoginActivity(activity, R.string.login_is_required_post_tag_vote))
                    return;
                if(!tagId.equals("0")) {
                    // The busy indicator is looked up on this PostTagView, not on the chip, so all
                    // chips share one indicator. A tag id of "0" sends no vote.
                    findViewById(R.id.postTagBusyIndicator).setVisibility(VISIBLE);
                    // The vote uses the postId held at click time and the direction string "down"
                    // or "up".
                    tagRequest.voteTag(tagId, postId, "down");
                }
            }
        });
        view.findViewById(R.id.postTagUpvote).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!tagId.equals("0")) {
                    if(!tagRequest.requireLoginActivity(activity, R.string.login_is_required_post_tag_vote))
                        return;
                    findViewById(R.id.postTagBusyIndicator).setVisibility(VISIBLE);
                    tagRequest.voteTag(tagId, postId, "up");
                }
            }
        });
        tagRequest.voteCallback = new TagRequest.VoteCallback() {
            @Override
            public void onVote(JSONObject data) {
                try {
                    ((TextView)view.findViewById(R.id.postTagScore)).setText(data.getString("score"));
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                findViewById(R.id.postTagBusyIndicator).setVisibility(GONE);
            }
        };

        return view;
    }

    public int getTagTextColor(String tagText) {
        // Same 0.2 luminance threshold as PostTagItem.setTagColor. Example: a null tag gives
        // background 0, whose RGB is black with luminance 0, so the text is white.
        if(ColorUtils.calculateLuminance(getTagBackgroundColor(tagText)) > 0.2) {
            return Color.parseColor("#000000");
        } else {
            return Color.parseColor("#FFFFFF");
        }
    }

    public int getTagBackgroundColor(String tagText) {
        // Null text maps to colour 0, which is fully transparent.
        if(tagText == null)
            return 0;
        TagPool tagPool = TagPool.getInstance(null);
        // The colour is chosen by the tag's family rather than its exact text, so tags in one
        // family share a colour.
        return tagPool.colorFor(tagPool.familyOf(tagText));
    }

    public void setDialogSelectedListener(TagDialog.DialogSelectedListener selectedListener) {
    }

    /**
     * The stored listener is handed to each TagDialog that the add button opens.
     */
    public void setDialogAddedListener(TagDialog.DialogAddedListener addedListener) {
        dialogAddedListener = addedListener;
    }

    public static class LoadTagsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak, so a running task does not keep a detached view alive.
         */
        public WeakReference<PostTagView> viewRef;
        public List<View> tagViews = new ArrayList<>();
        /**
         * Filled on the worker thread and read only in onPostExecute; each entry is {score text,
         * word, tag id}.
         */
        private List<String[]> tagData = new ArrayList<>();
        public JSONArray tags;

        public LoadTagsTask(PostTagView view, JSONArray tags) {
            this.tags = tags;

            viewRef = new WeakReference<>(view);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs on a pool thread and only parses JSON into strings; no views are touched here.
            for (int i = 0; i < tags.length(); i++) {
                try {
                    JSONObject tag = tags.getJSONObject(i);
                    int score = tag.getInt("up") - tag.getInt("down");
                    // Score is up minus down, with a plus sign for zero or more. Examples: up 5
                    // and down 2 give "+3", up 1 and down 4 give "-3", and equal counts give "+0".
                    String scoreText = score >= 0 ? ("+" + score) : String.valueOf(score);
                    Log.i("POSTTAGVIEW", "Add in thread: " + tag.getString("word") + " Score: " + scoreText);
                    tagData.add(new String[]{scoreText, tag.getString("word"), tag.getString("tagId")});
                } catch (Exception e) {
                    // A tag missing any of up, down, word or tagId is skipped and the remaining
                    // tags still load.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Returns when the view has been collected, since there is nothing left to update.
            if (viewRef.get() == null)
                return;

            PostTagView tagView = viewRef.get();
            for (String[] data : tagData) {
                try {
                    // createTagView is called once per parsed entry; a failure for one entry skips
                    // just that chip.
                    tagViews.add(tagView.createTagView(tagView.activity, data[0], data[1], data[2], true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Views are touched here, on the main thread, not in doInBackground.
            if (tags.length() > 0) {
                // The no-tags view is hidden whenever the input array had entries, even if no
                // entry parsed.
                viewRef.get().findViewById(R.id.viewPostTagNoTags).setVisibility(View.GONE);
            }
            viewRef.get().findViewById(R.id.viewPostTagProgress).setVisibility(View.GONE);

            LinearLayout container;
            // horizontalLayout picks postTagItems or postTagsItemVertical as the target. Emptying
            // it first makes a repeated load replace chips rather than append them.
            if (viewRef.get().horizontalLayout) {
                container = ((LinearLayout)viewRef.get().findViewById(R.id.postTagItems));
            } else {
                container = ((LinearLayout)viewRef.get().findViewById(R.id.postTagsItemVertical));
            }

            container.removeAllViews();
            viewRef.get().findViewById(R.id.viewPostTagProgress).setVisibility(View.GONE);
            // With no chips, the horizontal layout shows its fixed no-categories message and the
            // vertical one shows emptyMessage with the missing image. Otherwise both empty states
            // are hidden and postTagItems is made visible.
            if (tagViews.size() == 0) {
                if (viewRef.get().horizontalLayout) {
                    viewRef.get().contentView.findViewById(R.id.noPostCategoriesMessage).setVisibility(View.VISIBLE);
                } else {
                    viewRef.get().missingText.setText(viewRef.get().emptyMessage);
                    viewRef.get().missingText.setVisibility(View.VISIBLE);
                    viewRef.get().missingImage.setVisibility(View.VISIBLE);
                }
            } else {
                viewRef.get().contentView.findViewById(R.id.noPostCategoriesMessage).setVisibility(View.GONE);
                viewRef.get().contentView.findViewById(R.id.postTagItems).setVisibility(View.VISIBLE);
                viewRef.get().missingText.setVisibility(View.GONE);
                viewRef.get().missingImage.setVisibility(View.GONE);
            }
            // Chips are added in JSON array order, minus any skipped entries.
            for(int i = 0; i < tagViews.size(); i++) {
                container.addView(tagViews.get(i));
            }
        }
    }
}
