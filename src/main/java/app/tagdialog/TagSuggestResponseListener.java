/*
 * Fills the tag dialog's list with suggestions from a suggest reply. It clears the list, logs the
 * reply under the ITEMTAG label, then adds up to ten tag chips from the "items" array. Each chip
 * hides its score and vote controls and, when tapped, copies its label into the dialog's search
 * field.
 */
package app.tagdialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiClient;
import app.callbacks.JsonLogger;
import logging.ErrorLogger;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.tags.PostTagView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagSuggestResponseListener implements ApiClient.ResponseListener
{

    public final TagDialogFragment owner;

    public TagSuggestResponseListener(TagDialogFragment tagDialogFragment)
    {
        this.owner = tagDialogFragment;
    }

    @Override
    public void onFailure(JSONObject result)
    {
    }

    @Override
    public void onSuccess(JSONObject result)
    {
        ViewGroup tags = (ViewGroup) this.owner.dialogView.findViewById(R.id.tags);
        // Cleared before parsing, so a reply without "items" leaves the list empty and only logs
        // the error.
        tags.removeAllViews();
        JsonLogger.log(result, new StringBuilder().append("Got suggestions: "), "ITEMTAG");

        try
        {
            JSONArray data = result.getJSONArray("items");
            int maxTags = data.length();
            int topTags = maxTags;
            // Caps the list at ten: 14 items give topTags 10, while 6 give 6.
            if (data.length() > 10)
            {
                topTags = 10;
            }
            for (int i = 0; i < topTags; i++)
            {
                JSONObject object = data.getJSONObject(i);
                // Unlike trending chips, suggestion chips carry the tag's id from the reply; a
                // missing "tag" or "id" stops the loop, keeping earlier chips.
                final View tagView = new PostTagView(this.owner.activity).createTagView(this.owner.activity, "0", object.getString("tag"), object.getString("id"), false);
                tagView.findViewById(R.id.postTagScore).setVisibility(View.GONE);

                tagView.findViewById(R.id.postTagUpvote).setVisibility(View.GONE);
                tagView.findViewById(R.id.postTagDownvote).setVisibility(View.GONE);

                tagView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((EditText) TagSuggestResponseListener.this.owner.dialogView.findViewById(R.id.editText)).setText(((TextView) tagView.findViewById(R.id.postTagTag)).getText().toString());

                    }
                });
                tags.addView(tagView);

            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
