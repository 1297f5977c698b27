/*
 * Button handler that closes the dialog it was clicked in; the builder argument is not stored.
 */
package v4;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ListPickerDialogBuilder dialog) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
