package alravan;

import android.content.DialogInterface;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Cancel button of the post search dialog: closes it and keeps the current filters.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final AlraVan browser;

    public CancelListener(AlraVan browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
