/*
 * Click handler whose behaviour is fixed by the mode given at construction. Mode 0 treats the
 * target as a SearchView and submits its current query again. Any other mode treats the target as
 * an ItemBrowserAdapter and shows a short snackbar whose Edit action opens the console changer for
 * that adapter.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.browse.ItemBrowserAdapter;
import app.browse.OpenConsoleChangerListener;

import com.google.android.material.snackbar.Snackbar;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0:
                // Submit the query currently in the SearchView
                ((androidx.appcompat.widget.SearchView) target).setQuery(((androidx.appcompat.widget.SearchView) target).getQuery(), true);
                break;
            // Every nonzero mode lands here, so the target must then be an ItemBrowserAdapter or
            // the cast throws ClassCastException.
            default:
                final ItemBrowserAdapter adapter = (ItemBrowserAdapter) target;

                final Snackbar openChanger = Snackbar.make(view, "This is on one of your consoles", Snackbar.LENGTH_SHORT);
                openChanger.setAction("Edit", new OpenConsoleChangerListener(adapter));
                openChanger.show();
                break;
        }
    }
}
