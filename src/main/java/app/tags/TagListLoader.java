/*
 * Runs on the background thread that TagSuggestionCallback starts. It reads the response's items
 * array, inflates a TextView for each of at most the first ten entries, gives each one a
 * TagClickListener and collects them in the shared list. The list is then handed to the main
 * looper through TagViewAdder, which attaches the views.
 */
package app.tags;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListLoader implements Runnable {
    public final TagSuggestionCallback callback;
    public final JSONObject response;
    public final List views;

    public TagListLoader(TagSuggestionCallback callback, JSONObject response, List views) {
        this.callback = callback;
        this.response = response;
        this.views = views;
    }

    @Override
    public void run() {
        try {
            JSONArray items = response.getJSONArray("items");
            int maxItems = items.length();
            // Caps the count at ten: 25 items give ten views, while 4 items give four.
            if (maxItems > 10) {
                maxItems = 10;
            }
            for (int i = 0; i < maxItems ; i++) {
                JSONObject item = items.getJSONObject(i);
                TextView tagItem = (TextView) View.inflate(callback.edit.context, R.layout.post_tag_edit_item, null);
                tagItem.setText(item.getString("tag"));
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                tagItem.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                // No compound drawables on the last item
                if (i == maxItems - 1) {
                    tagItem.setCompoundDrawables(null, null, null, null);
                }
                tagItem.setOnClickListener(new TagClickListener(this, item));
                views.add(tagItem);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new TagViewAdder(this));
        } catch (Exception e) {
            // Any failure, such as a missing items key or tag field, ends the loop before the
            // post. Views built up to that point are then never attached.
            e.printStackTrace();
        }
    }
}
