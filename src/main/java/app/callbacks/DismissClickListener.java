/*
 * Shared stateless dialog listener that dismisses the dialog on any button, ignoring which button
 * was pressed.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();
    @Override public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
