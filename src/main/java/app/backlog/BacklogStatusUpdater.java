/*
 * Applies a loaded backlog status to an open quick-edit dialog. It turns off the manager's metered
 * check, checks the radio button matching the status, and hides the loading indicator. Only then
 * does it attach a BacklogRadioListener built with that status, so later choices in the group are
 * reported against it.
 */
package app.backlog;

import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.backlog2.BacklogManager;

import co.selmelio.genesis.R;
import co.selmelio.genesis.backlog.BacklogQuickEditDialog;
import co.selmelio.genesis.backlog.BacklogRadioListener;

public final class BacklogStatusUpdater implements BacklogManager.BacklogListener {
    /**
     * The inflated dialog layout that holds the radio group, its buttons and the loading view.
     */
    public final View dialogView;
    public final BacklogQuickEditDialog dialog;

    public BacklogStatusUpdater(BacklogQuickEditDialog backlogQuickEditDialog, View dialogView) {
        this.dialog = backlogQuickEditDialog;
        this.dialogView = dialogView;
    }

    @Override
    public final void onStatusChanged(String status) {
        BacklogQuickEditDialog backlogQuickEditDialog = this.dialog;
        View view = this.dialogView;
        backlogQuickEditDialog.backlogManager.checkMetered(false);
        Log.i("BACKLOGFRAG", "Type: " + status);
        // The status is mapped to an index, then the index to a button; any unlisted status keeps
        // -1, so no button is checked. For example, "Not On Backlog" gives 3, which checks the
        // Removed button.
        int i = -1;
        switch (status) {
            case "following":
                i = 1;
                break;
            case "playing":
                i = 0;
                break;
            case "Not On Backlog":
                i = 3;
                break;
            case "dropped":
                i = 4;
                break;
            case "completed":
                i = 2;
                break;
        }
        switch (i) {
            case 0:
                ((RadioButton) view.findViewById(R.id.backlogQuickEditDialogPlaying)).setChecked(true);
                break;
            case 1:
                ((RadioButton) view.findViewById(R.id.backlogQuickEditDialogFollowing)).setChecked(true);
                break;
            case 2:
                ((RadioButton) view.findViewById(R.id.backlogQuickEditDialogCompleted)).setChecked(true);
                break;
            case 3:
                ((RadioButton) view.findViewById(R.id.backlogQuickEditDialogRemoved)).setChecked(true);
                break;
            case 4:
                ((RadioButton) view.findViewById(R.id.backlogQuickEditDialogDropped)).setChecked(true);
                break;
        }
        // The new listener is set after the setChecked calls above, so checking the current status
        // here does not reach it.
        view.findViewById(R.id.backlogQuickEditDialogLoading).setVisibility(View.GONE);
        ((RadioGroup) view.findViewById(R.id.backlogQuickEditDialogGroup)).setOnCheckedChangeListener(new BacklogRadioListener(backlogQuickEditDialog, view, status));
    }
}
