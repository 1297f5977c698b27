/*
 * Shows the tag suggestion container and appends every view that SuggestionBuilder collected, in
 * list order. SuggestionBuilder posts it to the main looper so these view changes happen on the UI
 * thread.
 */
package app.tags2;

import android.view.View;

public class AddViewsRunnable implements Runnable {
    public final SuggestionBuilder builder;

    public AddViewsRunnable(SuggestionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.callback.tagEdit.tagContainer.setVisibility(View.VISIBLE);
        for (int i = 0, l = builder.views.size(); i < l; i++) {
            builder.callback.tagEdit.tagContainer.addView(builder.views.get(i));
        }
    }
}
