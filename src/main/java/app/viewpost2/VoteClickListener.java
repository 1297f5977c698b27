/*
 * Sends the rating chosen on the dialog's seek bar as a vote on the fragment's post. It disables
 * the button, builds a ResultRequest whose VoteCallback restores the button and closes the dialog
 * on reply, and turns the seek-bar position into a point value for the vote.php query. Users who
 * are not logged in are sent to LoginActivity instead and no request is made; an exception from
 * the request call goes to ErrorReporter.
 */
package app.viewpost2;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.SeekBar;

import app.posts.ResultRequest;
import app.posts.ForwardingCallback;

import reporting.ErrorReporter;

import co.selmelio.genesis.LoginActivity;

public final class VoteClickListener implements DialogInterface.OnClickListener {
    /**
     * The fragment supplies the app context for the request and the post whose id is voted on.
     */
    public final ViewPostFragment fragment;
    public final Button button;
    public final SeekBar seekBar;

    public VoteClickListener(ViewPostFragment viewPostFragment, Button button, SeekBar seekBar) {
        this.fragment = viewPostFragment;
        this.button = button;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewPostFragment viewPostFragment = this.fragment;
        Button button = this.button;
        SeekBar seekBar = this.seekBar;
        int i = ViewPostFragment.DEFAULT_PAGE;
        // The button stays disabled until VoteCallback (or the login branch below) re-enables it,
        // which blocks repeat votes while a request is in flight.
        button.setEnabled(false);
        ResultRequest resultRequest = new ResultRequest(viewPostFragment.appContext);
        resultRequest.resultCallback = new VoteCallback(button, dialog);
        // seek bar 0..100 maps to -100..100 points
        String points = Integer.toString((seekBar.getProgress() * 2) - 100);
        // Example: progress 75 gives 75 * 2 - 100 = 50 points, progress 0 gives -100 and progress
        // 50 gives 0; the post id and points go straight into the query string.
        String postId = viewPostFragment.post.postId;
        // The handler is attached before getWithUser() runs.
        resultRequest.responseListener = new ForwardingCallback(resultRequest);
        if (!resultRequest.isLoggedIn()) {
            // This branch re-enables the button itself, because no request is sent and so
            // VoteCallback never runs.
            button.setEnabled(true);
            Intent intent = new Intent(resultRequest.context, LoginActivity.class);
            // Android needs NEW_TASK when an activity is started from a context that is not an
            // Activity, such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultRequest.context.startActivity(intent);
        } else {
            try {
                resultRequest.getWithUser(resultRequest.context, "posting/quick/vote.php?postId=" + postId + "&points=" + points, Boolean.TRUE);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        }
    }
}
