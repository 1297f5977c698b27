/*
 * Builds a dialog for attaching a tag to an item: a search field, a list of tag chips, and
 * Suggest, Add and Cancel buttons. On creation the list shows up to ten trending tags. Pressing
 * Suggest, or pausing typing for 500 ms, replaces them with up to ten suggestions for the typed
 * text through fetchSuggestions and TagSuggestResponseListener, and tapping any chip copies its
 * text into the field. Add submits the field text with itemId; once the tag is created, the text
 * is passed to tagSelectListener if one is set. dialogView is shared with the suggestion listener.
 */
package app.tagdialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;
import dialogs.AlertDialogBuilder;
import logging.ErrorLogger;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.tags.PostTagView;

import item.tags.TagSubmitRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagDialogFragment extends DialogFragment
{

    // Variables
    public Activity          activity;
    /**
     * Item the new tag is attached to; passed to createTag when Add is pressed.
     */
    public String            itemId;
    /**
     * Inflated layout holding the field and the tags list; TagSuggestResponseListener also reads
     * it, and it is set in onCreateDialog before any request is made.
     */
    public View              dialogView;
    /**
     * Optional; when null, a created tag is not reported.
     */
    public TagSelectListener tagSelectListener;

    /**
     * Static so the nested listeners can call it with the fragment they hold; the typed text is
     * URL-encoded, and the reply replaces the tags list through TagSuggestResponseListener.
     */
    public static void fetchSuggestions(TagDialogFragment fragment, String string)
    {
        ApiClient suggestions = new ApiClient(fragment.activity);
        suggestions.readApi(fragment.activity, "item/tags/suggest.php?q=" + Uri.encode(string));
        suggestions.responseListener = new TagSuggestResponseListener(fragment);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflated first because the listeners and the trending reply below all look up views in
        // dialogView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.post_tag_dialog, null);

        ApiClient viewSuggestions = new ApiClient(this.activity);
        viewSuggestions.hasUserId();
        // Main-looper handler used to delay key-triggered searches, so the delayed fetch runs on
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Dialog dialog;
        final EditText editText = (EditText) dialogView.findViewById(R.id.editText);
        editText.setHint("Search for tags...");
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
        dialogBuilder.setTitle("Add A Tag");
        dialogBuilder.setIcon(R.drawable.ic_tag_add);
        // Once the dialog shows, SuggestButtonListener takes over the neutral button's taps.
        DialogInterface.OnClickListener suggestListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                fetchSuggestions(TagDialogFragment.this, editText.getText().toString());
            }
        };
        dialogBuilder.setNeutralButton("Suggest", suggestListener);
        // Add submits whatever is in the field at the moment of the tap.
        TagAddClickListener addListener = new TagAddClickListener(this, editText);
        dialogBuilder.setPositiveButton("Add", addListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        dialogBuilder.setNegativeButton("Cancel", cancelListener);
        editText.setOnKeyListener(new TagKeyListener(this, handler, editText));
        viewSuggestions.responseListener = new ApiClient.ResponseListener()
        {
            @Override
            public void onFailure(JSONObject result)
            {
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                try
                {
                    // A missing "tags" key throws before the list is cleared, so it is logged and
                    // the list stays as it was.
                    JSONArray data = result.getJSONArray("tags");
                    ViewGroup tagList = (ViewGroup) dialogView.findViewById(R.id.tags);
                    tagList.removeAllViews();
                    int maxResults;
                    // Shows at most ten trending tags: with 14 returned, maxResults is 10; with 6,
                    // it is 6.
                    if (data.length() > 10)
                    {
                        maxResults = 10;
                    } else
                    {
                        maxResults = data.length();
                    }
                    for (int i = 0; i < maxResults; i++)
                    {
                        JSONObject object = data.getJSONObject(i);
                        // Each chip is built with "0" for the other string arguments, and its
                        // score and vote controls are hidden so it only serves as a selectable
                        // label.
                        View tagView = new PostTagView(activity).createTagView(getActivity(), "0", object.getString("tag"), "0", false);
                        tagView.findViewById(R.id.postTagScore).setVisibility(View.GONE);
                        tagView.findViewById(R.id.postTagUpvote).setVisibility(View.GONE);
                        tagView.findViewById(R.id.postTagDownvote).setVisibility(View.GONE);

                        // Tapping a chip copies its label into the search field; it does not add
                        // the tag.
                        tagView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ((EditText) dialogView.findViewById(R.id.editText)).setText(((TextView) tagView.findViewById(R.id.postTagTag)).getText().toString());
                            }
                        });

                        tagList.addView(tagView);

                    }
                } catch (Exception e)
                {
                    ErrorLogger.log(e);
                }
            }

        };
        // Both this reply and a suggestion reply clear the list first, so whichever is handled
        // last decides what is shown.
        viewSuggestions.readApi(getActivity(), "item/tags/trending.php");


        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setOnShowListener(new TagDialogShowListener(this, editText));
        // Same field as editText; focusing it and forcing the soft keyboard visible lets the user
        // type at once.
        EditText tagET = ((EditText) dialogView.findViewById(R.id.editText));
        tagET.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Guards against a dialog without a window before asking for the keyboard again, here with
        // STATE_VISIBLE.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Only delegates to DialogFragment.show.
        super.show(manager, tag);
    }

    public interface TagSelectListener
    {
        public void onTagSelected(String tag);
    }

    /**
     * Holds the fragment and field so the creation callback can read them after the request
     * finishes.
     */
    private class TagAddClickListener implements DialogInterface.OnClickListener
    {

        private final TagDialogFragment fragment;
        final EditText ediText;

        public TagAddClickListener(TagDialogFragment tagDialogFragment, EditText editText)
        {
            this.fragment = tagDialogFragment;
            this.ediText = editText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            TagSubmitRequest tagSubmitRequest = new TagSubmitRequest(this.fragment.activity);
            tagSubmitRequest.createdListener = new TagAddCallback(this);
            // The field text is read at tap time and sent with itemId; the result arrives through
            // TagAddCallback.
            tagSubmitRequest.createTag(this.ediText.getText().toString(), this.fragment.itemId);
        }

        private class TagAddCallback implements TagSubmitRequest.TagCreatedListener
        {


            private final TagAddClickListener tagAddClickListener;

            public TagAddCallback(TagAddClickListener tagAddClickListener)
            {
                this.tagAddClickListener = tagAddClickListener;
            }

            @Override
            public void onCreated(String tagId)
            {
                // The tagId from the server is not passed on; the listener gets the field's text
                // as read when creation is reported.
                if (this.tagAddClickListener.fragment.tagSelectListener != null)
                {
                    this.tagAddClickListener.fragment.tagSelectListener.onTagSelected(this.tagAddClickListener.ediText.getText().toString());
                }
            }
        }
    }

    /**
     * Runs on the handler's looper after the delay; any failure while fetching is logged instead
     * of thrown.
     */
    private class TagSearchRunnable implements Runnable
    {

        private final TagKeyListener tagKeyListener;

        public TagSearchRunnable(TagKeyListener tagKeyListener)
        {
            this.tagKeyListener = tagKeyListener;
        }

        @Override
        public void run()
        {
            try
            {
                fetchSuggestions(this.tagKeyListener.fragment, this.tagKeyListener.ediText.getText().toString());
            } catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }

    private class TagKeyListener implements View.OnKeyListener
    {

        private final TagDialogFragment fragment;
        private final Handler           handler;
        private final EditText          ediText;

        public TagKeyListener(TagDialogFragment tagDialogFragment, Handler handler, EditText editText)
        {
            this.fragment = tagDialogFragment;
            this.handler = handler;
            this.ediText = editText;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // restart the delay on every key so suggestions load once typing pauses
            this.handler.removeCallbacksAndMessages(null);
            // Key-down and key-up both arrive here, and each cancels the previous timer, so only
            // the latest one fires after 500 ms.
            this.handler.postDelayed(new TagSearchRunnable(this), 500);
            // Returning false lets the EditText still process the key.
            return false;
        }


    }

    /**
     * Runs once the dialog is shown, since AlertDialog buttons can be fetched with getButton only
     * after that.
     */
    private class TagDialogShowListener implements DialogInterface.OnShowListener
    {

        private final TagDialogFragment fragment;
        final EditText                  ediText;

        public TagDialogShowListener(TagDialogFragment tagDialogFragment, EditText editText)
        {
            this.fragment = tagDialogFragment;
            this.ediText = editText;
        }

        @Override
        public void onShow(DialogInterface dialog)
        {
            // replaces the default listener so the dialog stays open after "Suggest"
            Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
            b.setOnClickListener(new SuggestButtonListener(this));
        }

        private class SuggestButtonListener implements View.OnClickListener
        {
            private final TagDialogShowListener dialogShowListener;

            public SuggestButtonListener(TagDialogShowListener tagDialogShowListener)
            {
                this.dialogShowListener = tagDialogShowListener;
            }

            @Override
            public void onClick(View v)
            {
                // Reads the field when tapped and leaves the dialog open, so the suggestions fill
                // the list beneath it.
                fetchSuggestions(this.dialogShowListener.fragment, this.dialogShowListener.ediText.getText().toString());
            }
        }
    }
}
