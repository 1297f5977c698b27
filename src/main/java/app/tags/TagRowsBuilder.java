/*
 * Builds vote-labelled tag views for an item's tags, skipping any tag id already recorded in
 * loadedTagIds. It then posts to the view's main handler, which appends every collected view to
 * the tag container in list order.
 */
package app.tags;

import android.view.View;

import co.selmelio.genesis.items.tags.ItemTagView;

import java.util.List;

import org.json.JSONObject;

public class TagRowsBuilder implements Runnable {
    public final ItemTagView view;
    public final List views;

    public TagRowsBuilder(ItemTagView view, List views) {
        this.view = view;
        this.views = views;
    }

    @Override
    public void run() {
        try {
            // A bad entry is caught per iteration so later tags still load. The outer catch covers
            // errors reading the array's length.
            for (int i = 0; i < view.tags.length(); i++) {
                // Skip already loaded tags
                try {
                    JSONObject item = view.tags.getJSONObject(i);
                    if (view.loadedTagIds.contains(item.getInt("tagId"))) {
                        continue;
                    }

                    // The score is up minus down: 5 and 2 give "+3", 0 and 0 give "+0", and 1 and
                    // 4 give "-3", since negative numbers already carry their sign.
                    Integer votes = item.getInt("up") - item.getInt("down");
                    String voteStr = (votes >= 0 ? "+": "") + votes;
                    // Recording the id here makes a later run of this builder leave the same tag
                    // out.
                    view.loadedTagIds.add(item.getInt("tagId"));

                    views.add(view.createTagView(voteStr, item.getString("tag"), item.getString("tagId")));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Add tags to view
        view.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Add views to view on UI thread
                int viewsCount = views.size();
                for (int i = 0; i < viewsCount; i++) {
                    view.tagContainer.addView((View) views.get(i));
                }
            }
        });
    }
}
