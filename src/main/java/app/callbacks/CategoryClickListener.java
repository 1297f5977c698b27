/*
 * Click listener for one contest category that opens the contest items screen for the category at
 * a fixed index of a JSON array.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.ContestItemsActivity;

import org.json.JSONArray;

public class CategoryClickListener implements View.OnClickListener {

    public final CategoryLoader loader;
    public final JSONArray items;
    public final int index;

    public CategoryClickListener(CategoryLoader loader, JSONArray items, int index) {
        this.loader = loader;
        this.items = items;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(loader.owner.activity, ContestItemsActivity.class);
            // The id is read at click time from the shared array; a missing entry or id throws, is
            // printed, and no screen opens.
            intent.putExtra("categoryId", items.getJSONObject(index).getString("id"));
            loader.owner.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
