/*
 * Runs on the background thread that SuggestionCallback starts. It turns the "items" of a
 * suggestion response into clickable TextViews, one per item's "word", keeping at most ten. It
 * fills the shared views list and then posts AddViewsRunnable to the main looper to put them on
 * screen. Each view gets a SuggestionClickListener that refers back to this builder and its item.
 */
package app.tags2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionBuilder implements Runnable {
    public final SuggestionCallback callback;
    public final JSONObject response;
    /**
     * Empty list from SuggestionCallback, filled here and read later by AddViewsRunnable on the
     * main thread.
     */
    public final List<View> views;

    public SuggestionBuilder(SuggestionCallback callback, JSONObject response, List<View> views) {
        this.callback = callback;
        this.response = response;
        this.views = views;
    }

    @Override
    public void run() {
        try {

            final JSONArray items = response.getJSONArray("items");
            int limit = items.length();
            // Caps the shown suggestions: with 14 items, limit becomes 10 and items 10 to 13 are
            // skipped.
            if (limit > 10) {
                limit = 10;
            }
            for (int i = 0; i < limit; i++) {
                final JSONObject item = items.getJSONObject(i);
                TextView itemView = (TextView) View.inflate(callback.tagEdit.context, R.layout.post_tag_edit_item, null);
                itemView.setText(item.getString("word"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                itemView.setLayoutParams(params);
                // The last kept view, i = 9 when there are ten or more items, has all compound
                // drawables removed.
                if (i == limit - 1) {
                    itemView.setCompoundDrawables(null, null, null, null);
                }
                itemView.setOnClickListener(new SuggestionClickListener(this, item));
                views.add(itemView);
            }
            // The views are added to tagContainer on the main thread, not on this worker thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new AddViewsRunnable(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
