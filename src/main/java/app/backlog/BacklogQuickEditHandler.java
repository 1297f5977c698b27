/*
 * Serves two unrelated callbacks. As a backlog listener, it brings a quick-edit view in line with
 * the status the backlog manager reports. It marks the status loaded, checks the matching radio
 * button in the view's dialog layout, enables every popup item except the current status's, shows
 * or hides the remove item, and relabels the borderless button. As a task continuation, it
 * finishes a Crashlytics report upload and deletes the report file when enqueueing succeeded.
 */
package app.backlog;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.backlog2.BacklogManager;

import co.selmelio.genesis.R;
import co.selmelio.genesis.backlog.BacklogQuickEditView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;

import java.io.File;

public final class BacklogQuickEditHandler implements BacklogManager.BacklogListener, Continuation<CrashlyticsReportWithSessionId, Boolean> {

    /**
     * Held as Object but cast to BacklogQuickEditView in onStatusChanged, so a view of any other
     * type fails there with a ClassCastException.
     */
    public final Object view;

    public BacklogQuickEditHandler(Object view) {
        this.view = view;
    }

    @Override
    public void onStatusChanged(String finalStatus) {
        BacklogQuickEditView backlogQuickEditView = (BacklogQuickEditView) view;
        backlogQuickEditView.statusLoaded = true;
        backlogQuickEditView.setBacklogStatus(finalStatus);
        RadioButton playingButton;
        // The dialog layout is inflated once into a fresh LinearLayout and then reused on later
        // calls, so the radio lookups below always have a container to search.
        if (backlogQuickEditView.contentContainer == null) {
            backlogQuickEditView.contentContainer = new LinearLayout(backlogQuickEditView.context);
            LinearLayout.inflate(BacklogQuickEditView.findActivity(backlogQuickEditView.context), R.layout.backlog_quick_edit_dialog, backlogQuickEditView.contentContainer);
        }

        // This switch reads the view's status field after setBacklogStatus, not finalStatus
        // itself. Any value other than the four named ones, such as "Not On Backlog", checks the
        // Removed button.
        switch (backlogQuickEditView.status) {
            case "playing":
                playingButton = backlogQuickEditView.contentContainer.findViewById(R.id.backlogQuickEditDialogPlaying);
                playingButton.setChecked(true);
                break;
            case "following":
                playingButton = backlogQuickEditView.contentContainer.findViewById(R.id.backlogQuickEditDialogFollowing);
                playingButton.setChecked(true);
                break;
            case "completed":
                playingButton = backlogQuickEditView.contentContainer.findViewById(R.id.backlogQuickEditDialogCompleted);
                playingButton.setChecked(true);
                break;
            case "dropped":
                playingButton = backlogQuickEditView.contentContainer.findViewById(R.id.backlogQuickEditDialogDropped);
                playingButton.setChecked(true);
                break;
            default:
                playingButton = backlogQuickEditView.contentContainer.findViewById(R.id.backlogQuickEditDialogRemoved);
                playingButton.setChecked(true);
                break;
        }

        int i;
        backlogQuickEditView.backlogManager.checkMetered(false);
        backlogQuickEditView.rootView.findViewById(R.id.backlogQuickEditLayout).setVisibility(View.VISIBLE);
        // All items are re-enabled first, so an item disabled for an earlier status does not stay
        // disabled.
        for(i = 0; i < backlogQuickEditView.popupMenu.getMenu().size(); i++){
            backlogQuickEditView.popupMenu.getMenu().getItem(i).setEnabled(true);
        }
        // Items are disabled by position, not id: following is item 0, playing 1, completed 2 and
        // dropped 3, so this relies on the menu's order. "Not On Backlog" and any other value
        // leave every item enabled.
        switch (finalStatus) {
            case "playing":
                backlogQuickEditView.popupMenu.getMenu().getItem(1).setEnabled(false);
                break;
            case "following":
                backlogQuickEditView.popupMenu.getMenu().getItem(0).setEnabled(false);
                break;
            case "completed":
                backlogQuickEditView.popupMenu.getMenu().getItem(2).setEnabled(false);
                break;
            case "dropped":
                backlogQuickEditView.popupMenu.getMenu().getItem(3).setEnabled(false);
                break;
        }
        // matches is a whole-string regex test; this pattern has no special characters, so it is
        // true only for exactly "Not On Backlog".
        if(finalStatus.matches("Not On Backlog"))
            backlogQuickEditView.popupMenu.getMenu().findItem(R.id.backlogMenuRemove).setVisible(false);
        else
            backlogQuickEditView.popupMenu.getMenu().findItem(R.id.backlogMenuRemove).setVisible(true);

        // Capitalizes the first letter for the label, so "completed" becomes "Completed".
        if(backlogQuickEditView.borderlessMode){
            if(finalStatus.matches("Not On Backlog"))
                backlogQuickEditView.borderlessButton.setText("Backlog");
            else
                backlogQuickEditView.borderlessButton.setText(finalStatus.substring(0, 1).toUpperCase() + finalStatus.substring(1));
        }
    }

        /**
         * Logs whether the crash report was enqueued and deletes its file on success.
         *
         * @param task a Task holding the enqueued crash report.
         * @return whether the crash report was enqueued.
         */
    @Override
    public  Boolean then(Task<CrashlyticsReportWithSessionId> task) {
        if (task.isSuccessful()) {
            // Crash report enqueued successfully to DataTransport
            CrashlyticsReportWithSessionId report = task.getResult();
            Logger logger = Logger.getLogger();
            logger.d("Crashlytics report successfully enqueued to DataTransport: " + report.getSessionId());
            final File reportFile = report.getReportFile();
            // A failed delete is only logged as a warning; the result stays true because the
            // report was already enqueued.
            if (reportFile.delete()) {
                logger.d("Deleted report file: " + reportFile.getPath());
            } else {
                logger.w("Crashlytics could not delete report file: " + reportFile.getPath());
            }
            return true;
        } else {
            // Crash report enqueue to DataTransport failed
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
            return false;
        }
    }
}
