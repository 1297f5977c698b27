/*
 * Alert dialog builder that also carries the chosen list id, which is null until a list is picked.
 */
package v4;

import android.app.AlertDialog;
import android.content.Context;

public class ListPickerDialogBuilder extends AlertDialog.Builder {
    public Integer listId;

    public ListPickerDialogBuilder(Context context) {
        super(context);
    }
}
