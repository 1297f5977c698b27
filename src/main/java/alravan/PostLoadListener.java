/*
 * Turns a post list reply into PostItem objects and puts the same objects into both the adapter's
 * list and the carousel's list. "posts" is read only when "items" is missing or is not an array.
 * The carousel is then shown or hidden to match. A failed request hides the carousel and leaves
 * both lists unchanged.
 */
package alravan;

import android.view.View;

import app.api.ApiClient;
import app.callbacks.PostItem;

import co.selmelio.genesis.ux.posts.PostCarousel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a post carousel from a post list reply ("items", or "posts"). The carousel is hidden when
 * the reply has no posts.
 */
public class PostLoadListener implements ApiClient.ResponseListener {
    public final PostCarousel carousel;
    public final PostListAdapter adapter;

    public PostLoadListener(PostCarousel carousel, PostListAdapter adapter) {
        this.carousel = carousel;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray posts = response.optJSONArray("items");
        if (posts == null) {
            posts = response.optJSONArray("posts");
        }
        // Both lists are cleared even when neither key holds an array, so such a reply empties and
        // hides the carousel.
        adapter.items.clear();
        carousel.items.clear();
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so an array holding one object and
            // the number 5 gives one item.
            if (post != null) {
                PostItem item = new PostItem(post);
                adapter.items.add(item);
                carousel.items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        carousel.setVisibility(adapter.items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailure(JSONObject response) {
        carousel.setVisibility(View.GONE);
    }
}
