/*
 * Sets the loading overlay to GONE just as HideProgressRunnable does; LatchCallback posts it when
 * there are no comments.
 */
package app.comments;

import android.view.View;

import co.selmelio.genesis.comments.CommentsView;

public class HideSpinnerRunnable implements Runnable {

    public final CommentsView view;

    public HideSpinnerRunnable(CommentsView commentsView) {
        view = commentsView;
    }

    @Override
    public void run() {
        view.loadingOverlay.setVisibility(View.GONE);
    }
}
