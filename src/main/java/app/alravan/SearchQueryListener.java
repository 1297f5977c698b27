/*
 * Dialog button handler that takes the text of the dialog's search view as the browser's query,
 * reloads posts and closes the dialog.
 */
package app.alravan;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.posts.AlraVan;

public class SearchQueryListener implements DialogInterface.OnClickListener {
    public final AlraVan browser;
    public final AlertDialog dialog;

    public SearchQueryListener(AlraVan pBrowser, AlertDialog pDialog) {
        browser = pBrowser;
        dialog = pDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SearchView query = (SearchView) dialog.findViewById(R.id.alraVanSearchView);
        // Any failure is printed and swallowed. Because the steps run in order, an exception
        // before dismiss leaves the dialog open.
        try {
            browser.query = query.getQuery().toString();
            browser.refreshPosts();
            dialogInterface.dismiss();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

}
