/*
 * Click handler that just dismisses the dialog whose button was pressed, whichever button it was.
 */
package app.level;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {

    public DialogDismissListener(LevelNotifier notifier) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
