/*
 * Makes submitting the dialog's SearchView act like tapping the dialog's positive button, so the
 * keyboard's search key applies the dialog.
 */
package app.itembrowser.filter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

import co.selmelio.genesis.ux.item.ItemBrowser;

public class DialogSubmitQueryListener implements SearchView.OnQueryTextListener {
    public final AlertDialog dialog;

    public DialogSubmitQueryListener(ItemBrowser browser, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // getButton returns the button only after the dialog has been shown, and callOnClick runs
        // that button's listener without a touch.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }
}
