/*
 * Button handler that does nothing on click; the builder argument is not stored.
 */
package v4;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(ListPickerDialogBuilder dialog) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
