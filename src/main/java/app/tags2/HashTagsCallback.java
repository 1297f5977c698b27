/*
 * Passes the "tags" array of a successful API response to the PostTagView. If the key is missing,
 * the exception is printed and the view is left unchanged. Failure responses are ignored.
 */
package app.tags2;

import co.selmelio.genesis.posts.tags.PostTagView;

import org.json.JSONObject;

import app.api.ApiClient;

public class HashTagsCallback implements ApiClient.ResponseListener {
    public final PostTagView view;

    public HashTagsCallback(PostTagView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            view.setHashTags(response.getJSONArray("tags"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {

    }

}
