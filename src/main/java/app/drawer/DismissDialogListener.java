/*
 * Dialog button listener that only dismisses the dialog it is attached to, holding no state, so
 * the shared INSTANCE can serve any number of dialogs.
 */
package app.drawer;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
