/*
 * Applies the filter dialog: copies the text in its SearchView into the browser's query, reloads
 * the items and closes the dialog.
 */
package app.itembrowser.filter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.ItemBrowser;

public class SearchFilterApplyClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;
    public final ItemBrowser browser;

    public SearchFilterApplyClickListener(ItemBrowser browser, AlertDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SearchView fcs = (SearchView) this.dialog.findViewById(R.id.itemBrowserFilterSearch);
        try {
            // dismiss comes after both steps inside the try, so if reading the query or
            // reloadItems throws, the dialog stays open.
            this.browser.query = fcs.getQuery().toString();
            this.browser.reloadItems();
            dialogInterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
