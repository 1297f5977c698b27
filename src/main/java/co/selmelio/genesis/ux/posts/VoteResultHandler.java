/*
 * Applies the server's reply to a vote sent by VoteSeekBarListener. It shows the old meta score
 * with the new one as the change, forwards the new percent to the post's reaction listener,
 * updates and recolors the circular gauge, and asks LevelNotifier to refresh the user level. It
 * reaches the PostRatingView through the chain of listener, updater, loader and response listener.
 */
package co.selmelio.genesis.ux.posts;

import android.util.Log;
import android.view.View;

import co.selmelio.genesis.R;

import app.level.LevelNotifier;
import app.posts.ResultRequest;

import org.json.JSONObject;

public class VoteResultHandler implements ResultRequest.ResultCallback {
    public final VoteSeekBarListener voteListener;

    public VoteResultHandler(VoteSeekBarListener voteListener) {
        this.voteListener = voteListener;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            JSONObject oldMetaData = result.getJSONObject("oldMetaScore");
            JSONObject newMetaData = result.getJSONObject("metaScore");
            JSONObject metaScoreData = newMetaData.getJSONObject("data");
            JSONObject newRatingData = result.getJSONObject("newRating");

            // A missing oldMetaScore, metaScore.data or newRating key throws before any later step
            // runs; the exception is only printed.
            RatingResponseListener owner = this.voteListener.uiUpdater.loader.owner;
            owner.view.itemScoreView.setScoreAndProgress("Your Change: ",
                    oldMetaData.getString("itemId"), oldMetaData.getDouble("score"), null);
            owner.view.itemScoreView.setScoreChange(metaScoreData.getDouble("score"));

            int userRating = newRatingData.getInt("percent");
            Integer userValue = (newRatingData.getInt("percent") + 100) / 2;
            // The percent is passed on to the reaction listener as a string.
            if (owner.view.reactionListener != null) {
                // The third argument is always the literal "0".
                owner.view.reactionListener
                        .onReaction(owner.postId, newRatingData.getString("percent"), "0");
            } else {
                Log.w("POSTREACTION", "Sorry it's null!");
            }

            owner.view.ratingProgress.setValue((float) newRatingData.getDouble("percent"));

            if ((float) newRatingData.getDouble("percent") > 0) {
                owner.view.ratingProgress.setBarColor(
                        owner.view.context.getColor(R.color.colorAccent)
                );
            } else {
                owner.view.ratingProgress.setBarColor(
                        owner.view.context.getColor(R.color.colorComplimentBLight)
                );
            }

            // findActivity returns null when the view's context wraps no Activity, and that null
            // is passed on unchanged.
            LevelNotifier.getInstance().refreshLevel(PostRatingView.findActivity(owner.view.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside the try block, so the indicator is hidden even when parsing fails.
        this.voteListener.uiUpdater.loader.owner.view.loadingIndicator.setVisibility(View.GONE);
        Log.i("POSTRATINGVIEW", result.toString());
    }
}
