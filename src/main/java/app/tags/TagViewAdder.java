/*
 * TagListLoader posts this to the main looper. It shows the suggestion bar and attaches each
 * collected view in list order.
 */
package app.tags;

import android.view.View;

public class TagViewAdder implements Runnable {
    public final TagListLoader loader;

    public TagViewAdder(TagListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.callback.edit.keyboardAuxView.setVisibility(View.VISIBLE);
        int viewsCount = loader.views.size();
        for (int i = 0; i < viewsCount; i++) {
            loader.callback.edit.keyboardAuxView.addView((View) loader.views.get(i));
        }
    }
}
