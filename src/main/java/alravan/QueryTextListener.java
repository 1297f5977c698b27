package alravan;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.SearchView;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Search field of the post search dialog: submitting applies the text as the query, reloads the
 * posts and closes the dialog.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
    public final AlraVan browser;
    public final AlertDialog dialog;

    public QueryTextListener(AlraVan browser, AlertDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        browser.setQuery(query);
        browser.refreshPosts();
        dialog.dismiss();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
