/*
 * Each of the five radio buttons that is checked triggers its own save through addWithView, and
 * removal is sent as "delete". When statusListener is set it must be a QuickEditStatusListener, or
 * the cast throws ClassCastException. Its view then shows the same status, with removal shown as
 * "Not On Backlog".
 */
package co.selmelio.genesis.backlog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.selmelio.genesis.R;

/**
 * Applies a radio choice from the quick edit dialog. It saves the choice through the dialog's
 * backlogManager, mirrors it on the originating view, then hides the dialog's window.
 */
public class BacklogRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final BacklogQuickEditDialog dialog;
    /**
     * The sheet's layout holding the radio buttons; also passed to addWithView.
     */
    public final View view;
    /**
     * Passed unchanged as the second argument of every addWithView call.
     */
    public final String status;

    public BacklogRadioListener(BacklogQuickEditDialog dialog, View view, String status) {
        this.dialog = dialog;
        this.view = view;
        this.status = status;
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        View view = this.view;

        if (((RadioButton)view.findViewById(R.id.backlogQuickEditDialogCompleted)).isChecked()) {
            dialog.backlogManager.addWithView(view, status, dialog.gameId, "completed");
            // Null on a sheet the system re-created, since only gameId is saved; the save above
            // still happens, but the originating view is not updated.
            if (dialog.statusListener != null) {
                String origStatus = dialog.gameId;
                ((BacklogQuickEditView.QuickEditStatusListener)dialog.statusListener).view.setBacklogStatus("completed");
            }
        }
        if (((RadioButton)this.view.findViewById(R.id.backlogQuickEditDialogPlaying)).isChecked()) {
            dialog.backlogManager.addWithView(view, status, dialog.gameId, "playing");
            if (dialog.statusListener != null) {
                String origStatus = dialog.gameId;
                ((BacklogQuickEditView.QuickEditStatusListener)dialog.statusListener).view.setBacklogStatus("playing");
            }
        }
        if (((RadioButton)this.view.findViewById(R.id.backlogQuickEditDialogFollowing)).isChecked()) {
            dialog.backlogManager.addWithView(view, status, dialog.gameId, "following");
            if (dialog.statusListener != null) {
                String origStatus = dialog.gameId;
                ((BacklogQuickEditView.QuickEditStatusListener)dialog.statusListener).view.setBacklogStatus("following");
            }
        }
        if (((RadioButton)this.view.findViewById(R.id.backlogQuickEditDialogDropped)).isChecked()) {
            dialog.backlogManager.addWithView(view, status, dialog.gameId, "dropped");
            if (dialog.statusListener != null) {
                String origStatus = dialog.gameId;
                ((BacklogQuickEditView.QuickEditStatusListener)dialog.statusListener).view.setBacklogStatus("dropped");
            }
        }
        if (((RadioButton)this.view.findViewById(R.id.backlogQuickEditDialogRemoved)).isChecked()) {
            // Removal is "delete", as the backlog menu sends it.
            dialog.backlogManager.addWithView(view, status, dialog.gameId, "delete");
            if (dialog.statusListener != null) {
                String origStatus = dialog.gameId;
                ((BacklogQuickEditView.QuickEditStatusListener)dialog.statusListener).view.setBacklogStatus("Not On Backlog");
            }
        }

        // hide() only hides the dialog window; the fragment stays added.
        dialog.getDialog().hide();
    }
}
