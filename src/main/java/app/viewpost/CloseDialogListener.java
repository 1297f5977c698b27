/*
 * Stateless shared click handler that the post view's help dialog uses to close the dialog whose
 * button was pressed.
 */
package app.viewpost;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public static final CloseDialogListener INSTANCE = new CloseDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
