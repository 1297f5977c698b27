/*
 * A dialog button listener that only closes the dialog it is attached to. The browser argument is
 * not kept.
 */
package app.itembrowser.filter;

import android.content.DialogInterface;

import co.selmelio.genesis.ux.item.ItemBrowser;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public DismissDialogClickListener(ItemBrowser browser) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
