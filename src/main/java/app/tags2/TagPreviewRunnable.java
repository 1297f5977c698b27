/*
 * Puts a TagPreview's tag views into a LinearLayout and marks the preview's tags as loaded. If the
 * preview has fewer views than its tagCount, it adds a "+N more" label after them.
 */
package app.tags2;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.posts.tags.TagPreview;

public class TagPreviewRunnable implements Runnable {
    public final TagPreview preview;
    public final LinearLayout layout;

    public TagPreviewRunnable(TagPreview preview, LinearLayout layout) {
        this.preview = preview;
        this.layout = layout;
    }

    @Override
    public void run() {
        Log.i("TAGPREVIEW", "Displaying...");

        preview.tagsLoaded = true;
        for (int i = 0; i < preview.tagViews.size(); i++) {

            // Android will not add a view that already has a parent, so a view reused from an
            // earlier layout is detached first.
            if (preview.tagViews.get(i).getParent() != null){
                ViewGroup last = (ViewGroup) preview.tagViews.get(i).getParent();
                last.removeView(preview.tagViews.get(i));
            }
            layout.addView(preview.tagViews.get(i));

        }
        // Example: tagCount 7 with 5 views adds a label reading "+2 more".
        if (preview.tagViews.size() < preview.tagCount) {
            TextView tv = preview.createTagView("+" + (preview.tagCount - preview.tagViews.size()) + " more");
            layout.addView(tv);
        }
    }

}
