/*
 * Dialog button handler that resubmits the SearchView's current text as a submitted query, so the
 * SearchView's own query listener runs the search.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

public final class SearchSubmitListener implements DialogInterface.OnClickListener {
    public final SearchView searchView;

    public SearchSubmitListener(SearchView searchView){this.searchView = searchView;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        searchView.setQuery(searchView.getQuery(), true);

    }
}
