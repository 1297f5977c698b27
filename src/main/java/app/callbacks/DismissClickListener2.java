/*
 * Stateless singleton dialog listener; any button press simply dismisses the dialog, whatever its
 * index.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DismissClickListener2 implements DialogInterface.OnClickListener {
    public static final DismissClickListener2 INSTANCE = new DismissClickListener2();
    @Override public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
