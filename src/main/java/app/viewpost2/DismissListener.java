/*
 * Stateless dialog button handler that closes whichever dialog was clicked, so the one shared
 * INSTANCE can serve many dialogs.
 */
package app.viewpost2;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = ViewPostFragment.DEFAULT_PAGE;
        dialog.dismiss();
    }
}
