/*
 * Routes a click to one of two unrelated actions, chosen by the mode fixed at construction. Mode 0
 * fetches a game's backlog status and opens the backlog dialog through a load task's view. Any
 * other mode toggles a progress view's highlight.
 */
package app.backlog;

import android.view.View;

import co.selmelio.genesis.backlog.BacklogQuickEditView;

import com.skydoves.progressview.HighlightView;
import com.skydoves.progressview.OnProgressClickListener;

public final class DispatchingClickListener implements View.OnClickListener {

    public final int mode;
    public final Object owner;

    /**
     * Mode selects the owner's type: 0 needs a LoadBacklogTask, any other value a HighlightView, or
     * the cast fails.
     */
    public DispatchingClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                BacklogQuickEditView.LoadBacklogTask backlogTask =
                        (BacklogQuickEditView.LoadBacklogTask) owner;
                // The status fetch starts before the dialog is shown; both calls reach the view
                // through viewRef.get() with the task's game id.
                backlogTask.viewRef.get().fetchBacklogStatus(backlogTask.gameId);
                backlogTask.viewRef.get().showBacklogDialog(backlogTask.gameId);
                return;
            default:
                HighlightView progressView = (HighlightView) owner;
                // The new, toggled state is what gets passed to the click listener, and only when
                // one is set.
                progressView.setHighlighting(!progressView.getHighlighting());
                OnProgressClickListener onProgressClickListener = progressView.getOnProgressClickListener();
                if (onProgressClickListener == null) {
                    return;
                }
                onProgressClickListener.onClickProgress(progressView.getHighlighting());
                return;
        }

    }
}
