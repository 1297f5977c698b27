/*
 * Stateless dialog button handler that closes its dialog; since it holds no state, the single
 * shared INSTANCE can serve every dialog.
 */
package app.viewpost2;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
