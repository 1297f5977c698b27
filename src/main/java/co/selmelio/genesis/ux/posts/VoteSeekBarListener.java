/*
 * Sends a vote when the user releases the seek bar; moving the bar does nothing until then. The
 * request goes to posting/quick/vote.php with the post id and the slider position converted to
 * points. Its result passes through a ForwardingCallback to a VoteResultHandler, which updates the
 * same PostRatingView.
 */
package co.selmelio.genesis.ux.posts;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import reporting.ErrorReporter;

import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.R;

import app.posts.ForwardingCallback;
import app.posts.ResultRequest;

public class VoteSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final RatingUiUpdater uiUpdater;

    public VoteSeekBarListener(RatingUiUpdater uiUpdater) {
        this.uiUpdater = uiUpdater;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ResultRequest votingRequest = new ResultRequest(
                this.uiUpdater.loader.owner.view.context);
        // When requireLoginContext returns false, the method stops before showing the indicator or
        // creating any callback.
        if (!this.uiUpdater.loader.owner.api.requireLoginContext(
                this.uiUpdater.loader.owner.view.context,
                R.string.login_is_required_post_reaction)) {
            return;
        }

        this.uiUpdater.loader.owner.view.loadingIndicator.setVisibility(View.VISIBLE);

        votingRequest.resultCallback = new VoteResultHandler(this);
        // Maps the 0..100 seek bar range onto a -100..100 vote
        int vote = seekBar.getProgress() * 2 - 100;
        // With the vote computed above, a release at 70 sends 40 points, at 0 sends -100 and at
        // 100 sends 100.
        String itemId = this.uiUpdater.loader.owner.postId;
        votingRequest.responseListener = new ForwardingCallback(votingRequest);
        // Without a logged-in user the login screen is started instead. FLAG_ACTIVITY_NEW_TASK is
        // needed when the context is not an Activity.
        if (!votingRequest.isLoggedIn()) {
            Intent intent = new Intent(votingRequest.context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            votingRequest.context.startActivity(intent);
        } else {
            try {
                votingRequest.getWithUser(votingRequest.context,
                        "posting/quick/vote.php?postId=" + itemId + "&points=" + vote, Boolean.TRUE);
            } catch (Exception e) {
                // Send failures are reported to ErrorReporter rather than thrown back into the
                // touch handler.
                ErrorReporter.getInstance().recordException(e);
            }
        }
    }
}
