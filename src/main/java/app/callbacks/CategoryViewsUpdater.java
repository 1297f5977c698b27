/*
 * Runnable that sets the activity title to the contest name from the response and appends the
 * prepared category views to the holder in list order.
 */
package app.callbacks;

import android.widget.LinearLayout;

import java.util.List;

import app.views.CategoryItemView;

public class CategoryViewsUpdater implements Runnable {

    public final CategoryLoader loader;
    public final List<CategoryItemView> itemViews;
    public final LinearLayout itemsHolder;

    public CategoryViewsUpdater(CategoryLoader loader, List<CategoryItemView> itemViews, LinearLayout itemsHolder) {
        this.loader = loader;
        this.itemViews = itemViews;
        this.itemsHolder = itemsHolder;
    }

    @Override
    public void run() {
        // The title is wrapped in its own try, so a missing contest or name still lets the views
        // be added.
        try {
            loader.owner.activity.setTitle(loader.response.getJSONObject("contest").getString("name"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        for(int i = 0; i < itemViews.size(); i++) {
            itemsHolder.addView(itemViews.get(i));
        }
    }
}
