/*
 * Handles the reply to a tag list request by passing its tags array, with the activity and item
 * id, to the tag view's loadTags. It then hides the add-tag control when the view is not set to
 * show votes.
 */
package app.tags;

import android.app.Activity;
import android.view.View;

import app.api.ApiClient;
import logging.ErrorLogger;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.tags.ItemTagView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On response to tag list request
 */
public class TagsLoadCallback implements ApiClient.ResponseListener {
    public final ItemTagView view;
    public final Activity activity;
    public final String itemId;

    public TagsLoadCallback(ItemTagView view, Activity activity, String itemId) {
        this.view = view;
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray tagData = response.getJSONArray("tags");
            view.loadTags(activity, itemId, tagData);

            if (!view.showVotes) {
                view.findViewById(R.id.postTagViewAddTag).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A missing tags key throws before the showVotes check, so the add-tag control keeps
            // its current visibility.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFailure(JSONObject response) {}
}
