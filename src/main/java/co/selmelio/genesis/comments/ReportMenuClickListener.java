/*
 * Opens the report popup anchored to a comment row's report button. It hands itself to
 * ReportMenuItemListener so that the chosen item can reach the adapter's activity and the
 * comment's id.
 */
package co.selmelio.genesis.comments;

import android.view.View;
import android.widget.PopupMenu;

import app.comments.Comment;

import co.selmelio.genesis.R;

public class ReportMenuClickListener implements View.OnClickListener {
    public final CommentListAdapter.CommentViewHolder holder;
    public final CommentListAdapter adapter;
    public final Comment comment;

    public ReportMenuClickListener(CommentListAdapter adapter, CommentListAdapter.CommentViewHolder viewHolder, Comment comment) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // The popup is built with the application context that the adapter keeps.
        PopupMenu popup = new PopupMenu(adapter.appContext, holder.reportButton);
        popup.inflate(R.menu.report_menu);
        popup.setOnMenuItemClickListener(new ReportMenuItemListener(this));
        popup.show();
    }
}
