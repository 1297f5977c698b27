package app.lists;

import android.content.DialogInterface;

/**
 * Cancel handler of the create-list dialog; it calls dismiss only when the sheet already holds at
 * least one list.
 */
public class DismissOnClickListener implements DialogInterface.OnClickListener {

    public final ListQuickAddSheet sheet;

    public DismissOnClickListener(ListQuickAddSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (sheet.userLists.size() > 0)
            dialog.dismiss();
    }
}
