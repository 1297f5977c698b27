/*
 * Handles the report popup's item choice: the report item opens a ReportDialog for the comment,
 * using the adapter's activity and the type "comment".
 */
package co.selmelio.genesis.comments;

import android.view.MenuItem;
import android.widget.PopupMenu;

import co.selmelio.genesis.R;

import report.ReportDialog;

public class ReportMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ReportMenuClickListener clickListener;

    public ReportMenuItemListener(ReportMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.reportMenuReport) {
            ReportDialog reportDialog = new ReportDialog(
                    clickListener.adapter.activity,
                    clickListener.comment.id,
                    "comment");

            reportDialog.show();
        }

        // Returning false reports the click as not consumed, for every item including report.
        return false;
    }
}
