/*
 * Background task that turns a contest-categories response into category views, skipping ids the
 * activity's categories collection already holds. It records each new id in that collection and
 * then posts the prepared views to the activity's handler, where CategoryViewsUpdater inserts
 * them.
 */
package app.callbacks;

import android.util.Log;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.views.CategoryItemView;

public class CategoryLoader implements Runnable {

    public final ContestCategoriesHandler owner;
    public final JSONObject response;

    public CategoryLoader(ContestCategoriesHandler owner, JSONObject responseObj) {
        this.owner = owner;
        this.response = responseObj;
    }

    @Override
    public void run() {
        // The container is only looked up here; it is filled later by the posted updater.
        LinearLayout itemsHolder = owner.activity.findViewById(R.id.contestCategoriesItems);
        final List<CategoryItemView> itemViews = new ArrayList<>();
        try {
            JSONArray items = response.getJSONArray("items");
            for(int i = 0; i < items.length(); i++) {
                Log.i("CATEGORY", "Create: " + items.getJSONObject(i).getString("name"));
                final String itemId = items.getJSONObject(i).getString("id");
                CategoryItemView itemView = new CategoryItemView(owner.activity);
                itemView.setClickViewListener(new CategoryClickListener(this, items, i));
                //only add categories that are not shown yet
                if(!owner.activity.categories.contains(itemId)) {
                    itemView.bind(items.getJSONObject(i));
                    try {
                        // Recording the id before the view is queued keeps a later response from
                        // adding the same category a second time.
                        owner.activity.categories.add(itemId);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    itemViews.add(itemView);
                }
            }
            // A failure anywhere in the loop jumps past this post, so no views from this response
            // are added.
            owner.activity.handler.post(new CategoryViewsUpdater(this, itemViews, itemsHolder));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
