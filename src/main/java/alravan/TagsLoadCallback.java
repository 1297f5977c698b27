/*
 * Replaces the search dialog's tag list with one switch per entry of the reply's "tags" array.
 * Each switch is made by AlraVan.createTagItem from the entry's "tag" string. A failed request
 * leaves the list as it was.
 */
package alravan;

import android.view.ViewGroup;

import app.api.ApiClient;

import co.selmelio.genesis.ux.posts.AlraVan;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the post search dialog's tag list with the trending post tags, one switch per tag.
 */
public final class TagsLoadCallback implements ApiClient.ResponseListener {
    public final AlraVan browser;
    public final ViewGroup tagList;

    public TagsLoadCallback(AlraVan browser, ViewGroup tagList) {
        this.browser = browser;
        this.tagList = tagList;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // If "tags" is missing, the call throws before removeAllViews and the old switches stay. A
        // malformed entry stops the loop but keeps the switches already added, so a bad third
        // entry leaves two.
        try {
            JSONArray tags = result.getJSONArray("tags");
            tagList.removeAllViews();
            for (int i = 0; i < tags.length(); i++) {
                tagList.addView(AlraVan.createTagItem(browser, tags.getJSONObject(i).getString("tag")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject result) {
    }
}
