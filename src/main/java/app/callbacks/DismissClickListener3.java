/*
 * A single shared instance dismisses whichever dialog it is attached to, for any button it
 * handles.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DismissClickListener3 implements DialogInterface.OnClickListener {
    public static final DismissClickListener3 INSTANCE = new DismissClickListener3();
    @Override public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
