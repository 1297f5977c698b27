/*
 * Debounces typing in the item chooser's search view. Each key event cancels the pending search
 * and schedules a new one 500 ms later, so a search runs only after typing pauses.
 */
package co.selmelio.genesis;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

public class SearchKeyListener implements View.OnKeyListener {
    public final itemChooser chooser;
    public final Handler handler;
    public final SearchView searchView;

    public SearchKeyListener(itemChooser chooser, Handler handler, SearchView searchView) {
        this.chooser = chooser;
        this.handler = handler;
        this.searchView = searchView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Restart the delayed search on every key press
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new SearchDelayTask(this), 500);
        // Returning false leaves the key unconsumed, so it still reaches the search view.
        return false;
    }
}
