/*
 * Stateless shared click handler that closes the dialog whose button was pressed, whatever the
 * button index.
 */
package app.rating;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
