/*
 * Sets the CommentsView loading overlay to GONE, so it stops drawing and takes no layout space;
 * TaskContinuation posts it to the view's main handler.
 */
package app.comments;

import android.view.View;

import co.selmelio.genesis.comments.CommentsView;

public class HideProgressRunnable implements Runnable {

    public final CommentsView view;

    public HideProgressRunnable(CommentsView commentsView) {
        view = commentsView;
    }

    @Override
    public void run() {
        view.loadingOverlay.setVisibility(View.GONE);
    }
}
