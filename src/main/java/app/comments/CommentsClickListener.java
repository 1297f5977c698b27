/*
 * Click handler that takes the held CommentsView out of reply mode, whichever view was clicked.
 */
package app.comments;

import android.view.View;

import co.selmelio.genesis.comments.CommentsView;

public class CommentsClickListener implements View.OnClickListener {

    public final CommentsView view;

    public CommentsClickListener(final CommentsView commentsView) {
        view = commentsView;
    }

    @Override
    public void onClick(View view) {
        this.view.exitReplyMode();
    }
}
