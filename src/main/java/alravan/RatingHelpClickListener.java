/*
 * Shows a help dialog about post reactions and the score when the rating view's help button is
 * tapped. Its "Got it" button closes the dialog through the shared CloseDialogListener.
 */
package alravan;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.viewpost.CloseDialogListener;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.posts.PostRatingView;

/**
 * Help button of the post rating view: shows what post reactions and the score mean.
 */
public final class RatingHelpClickListener implements View.OnClickListener {
    public final PostRatingView view;
    public final Context context;

    public RatingHelpClickListener(PostRatingView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // A new dialog is built on every tap, using the stored context rather than the tapped
        // view's.
        new AlertDialog.Builder(context).setTitle("Post Reactions And Score")
                .setMessage(R.string.help_post_reaction).setPositiveButton("Got it", CloseDialogListener.INSTANCE).show();
    }
}
