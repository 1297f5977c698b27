/*
 * Once a dialog is showing, this replaces its positive button's click handling with an
 * ActionClickListener of kind 0, so pressing it resubmits the SearchView's query.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final SearchView searchView;

    public DialogShowListener(AlertDialog dialog, SearchView searchView) {
        this.dialog = dialog;
        this.searchView = searchView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // getButton returns null until the dialog is shown. Setting the button's listener directly
        // also bypasses the dialog's automatic dismissal.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this.searchView, 0));
    }
}
