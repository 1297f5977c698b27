/*
 * Runs on the main thread to fill the PostRatingView with the values RatingLoader parsed. It then
 * enables the vote seek bar and attaches a VoteSeekBarListener that holds this updater, so later
 * votes can reach the view, the API and the post id through loader.owner.
 */
package co.selmelio.genesis.ux.posts;

import android.text.Spanned;
import android.view.View;

import co.selmelio.genesis.R;

public class RatingUiUpdater implements Runnable {
    public final RatingLoader loader;
    public final String itemId;
    public final Double score;
    public final Double previousScore;
    public final Double percent;
    public final Spanned gameName;
    public final Integer userValue;

    public RatingUiUpdater(RatingLoader loader, String itemId, Double score, Double previousScore, Double percent, Spanned gameName, Integer userValue) {
        this.loader = loader;
        this.itemId = itemId;
        this.score = score;
        this.previousScore = previousScore;
        this.percent = percent;
        this.gameName = gameName;
        this.userValue = userValue;
    }

    @Override
    public void run() {
        try {
            // Shows the score plus its change from the previous score: score 60 with effectScore
            // 50 gives 60 - 50 + 60 = 70.
            this.loader.owner.view.itemScoreView.setScoreAndProgress("Score: ", itemId,
                    score - previousScore + score, null);

            this.loader.owner.view.itemScoreView.setScoreChange(score);

            this.loader.owner.view.ratingProgress.setValue(percent.floatValue());

            // Zero and negative ratings both get the second color; only a strictly positive
            // percent gets the accent color.
            if (percent.floatValue() > 0) {
                this.loader.owner.view.ratingProgress.setBarColor(
                        loader.owner.view.context.getColor(R.color.colorAccent)
                );
            } else {
                this.loader.owner.view.ratingProgress.setBarColor(
                        loader.owner.view.context.getColor(R.color.colorComplimentBLight)
                );
            }

            this.loader.owner.view.gameNameView.setText(gameName);

            this.loader.owner.view.voteSeekBar.setEnabled(true);
            // A stored userRating takes precedence over percent for the slider and uses the same
            // mapping from -100..100 to 0..100, so 20 gives 60.
            if (!loader.result.isNull("userRating")) {
                this.loader.owner.view.voteSeekBar.setProgress((loader.result.getInt("userRating") + 100) / 2);
            } else {
                this.loader.owner.view.voteSeekBar.setProgress(userValue);
            }
            this.loader.owner.view.voteSeekBar.setOnSeekBarChangeListener(new VoteSeekBarListener(this));
            // This step comes last, so an exception in any earlier step leaves the indicator
            // showing.
            this.loader.owner.view.loadingIndicator.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
