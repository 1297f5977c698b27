/*
 * Show listener that, once the dialog is visible, replaces the positive button's click handler
 * with an ActionClickListener over the search view.
 */
package app.callbacks;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import app.listeners.ActionClickListener;

import co.selmelio.genesis.UserProfileEditor;

public final class SearchDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final SearchView searchView;

    @Override public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = dialog;
        SearchView view = searchView;
        int i = UserProfileEditor.NO_REQUEST;
        // Buttons exist only after show, and a listener set directly on the button bypasses the
        // dialog's automatic dismiss; -1 is the positive button constant.
        alertDialog.getButton(-1).setOnClickListener(new ActionClickListener(view, 0));
    }

    public SearchDialogShowListener(AlertDialog dialog, SearchView searchView) {
        this.dialog = dialog;
        this.searchView = searchView;
    }
}
