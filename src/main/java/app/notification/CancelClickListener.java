/*
 * Cancels the dialog whose button was pressed; the adapter argument is accepted but not stored.
 */
package app.notification;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(NotificationAdapter easter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
