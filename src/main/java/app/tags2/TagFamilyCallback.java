/*
 * Fills the shared TagPool from a response whose "items" object maps each family name to an array
 * of tag strings. Each tag gets a PostTagItem coloured by its family. The pool also records the
 * tag's family and adds the tag to that family's list. Values in "items" that are not arrays are
 * skipped.
 */
package app.tags2;

import android.util.Log;

import app.api.ApiClient;

import co.selmelio.genesis.posts.tags.PostTagItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagFamilyCallback implements ApiClient.ResponseListener {
    public final TagPool pool;

    public TagFamilyCallback(TagPool pool) {
        this.pool = pool;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONObject families = response.getJSONObject("items");
            Iterator<String> keys = families.keys();
            while (keys.hasNext()) {
                // Family keys are stored as sent. Tags are stored lowercased, so "Red" and "red"
                // share one entry.
                String key = (String) keys.next();
                Log.i("TAGFAMCOLOR", "KEY: " + key);
                if (families.get(key) instanceof JSONArray) {
                    JSONArray tags = families.getJSONArray(key);
                    // A new start reads the families again: the family's list starts anew.
                    pool.familyTags.remove(key);
                    for (int i = 0; i < tags.length(); i++) {
                        String tag = tags.getString(i);

                        PostTagItem item = new PostTagItem(pool.context);
                        // colorFor reads the first three bytes of the family name, so a shorter
                        // name throws here and ends the whole loop through the catch below.
                        item.setTagColor(pool.colorFor(key));
                        item.setTagText(tag);
                        // A tag listed under two families keeps the item and family of the one
                        // read last.
                        pool.tagItems.put(tag.toLowerCase(), item);
                        pool.tagFamilies.put(tag.toLowerCase(), key);
                        if (pool.familyTags.get(key) == null) {
                            pool.familyTags.put(key, new ArrayList<>());
                        }
                        pool.familyTags.get(key).add(tag.toLowerCase());
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("POSTTAGPOOL", "Initialized: " + pool.tagItems.size());
    }

    @Override
    public void onFailure(JSONObject response) {
        Log.w("TAGFAMCOLOR", "FAILURE");
    }
}
