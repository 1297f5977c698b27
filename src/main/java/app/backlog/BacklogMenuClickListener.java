/*
 * Handles clicks in the backlog popup menu for one game. Once the login check passes, the status
 * items pass a status string to the shared backlog manager's addWithView. That call also carries
 * the quick-edit view's snackbar target and current status. The settings item opens
 * BacklogManagerSettings, and the manage item opens itemBrowse.
 */
package app.backlog;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import co.selmelio.genesis.BacklogManagerSettings;
import co.selmelio.genesis.R;
import co.selmelio.genesis.backlog.BacklogQuickEditView;
import co.selmelio.genesis.itemBrowse;

public class BacklogMenuClickListener implements PopupMenu.OnMenuItemClickListener{

    /**
     * Supplies the context, backlog manager, snackbar target and current status. Its fields are
     * read at click time, so later changes to them are seen by each click.
     */
    public final BacklogQuickEditView quickEdit;
    public final String gameId;

    public BacklogMenuClickListener(BacklogQuickEditView backlogQuickEditView, String id) {
        quickEdit = backlogQuickEditView;
        gameId = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every item, including settings and manage, is blocked until requireLoginActivity returns
        // true.
        if(!quickEdit.backlogManager.requireLoginActivity(BacklogQuickEditView.findActivity(quickEdit.context), R.string.backlog_quick_edit_view_login))
            return false;
        int id = item.getItemId();
        if (id == R.id.backlogMenuFollow) {
            quickEdit.backlogManager.addWithView(quickEdit.snackbarTarget, quickEdit.status, gameId, "following");
        } else if (id == R.id.backlogMenuCompleted) {
            quickEdit.backlogManager.addWithView(quickEdit.snackbarTarget, quickEdit.status, gameId, "completed");
        } else if (id == R.id.backlogMenuDropped) {
            quickEdit.backlogManager.addWithView(quickEdit.snackbarTarget, quickEdit.status, gameId, "dropped");
        } else if (id == R.id.backlogMenuPlaying) {
            quickEdit.backlogManager.addWithView(quickEdit.snackbarTarget, quickEdit.status, gameId, "playing");
        } else if (id == R.id.backlogMenuRemove) {
            // Removal goes through the same addWithView call as the status items, with "delete" as
            // the status string.
            quickEdit.backlogManager.addWithView(quickEdit.snackbarTarget, quickEdit.status, gameId, "delete");
        } else if (id == R.id.backlogMenuSettings) {
            Intent intent = new Intent(quickEdit.context, BacklogManagerSettings.class);
            quickEdit.context.startActivity(intent);
        } else if (id == R.id.backlogMenuManage) {
            Intent intent = new Intent(quickEdit.context, itemBrowse.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both extras travel with the intent for itemBrowse to read: the boolean "setBacklog"
            // and the type string "games".
            intent.putExtra("setBacklog", true);
            intent.putExtra("bType", "games");
            quickEdit.context.startActivity(intent);
        }
        // Returns false even after acting, so the click is reported as not handled whichever
        // branch ran.
        return false;
    }

}
