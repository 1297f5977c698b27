/*
 * Builds a post's rating panel from the post_rating_view layout and keeps public references to its
 * score view, game name, vote seek bar, circular rating gauge and loading indicator.
 * RatingUiUpdater and VoteResultHandler reach these widgets through the view field of
 * RatingResponseListener and fill them in once rating data arrives. The seek bar starts disabled
 * and is enabled only after RatingUiUpdater has loaded a rating.
 */
package co.selmelio.genesis.ux.posts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.score.ItemScoreView;
import co.selmelio.genesis.ux.loading.LoadingIndicatorGamepad;

import alravan.RatingHelpClickListener;

@SuppressWarnings("FieldCanBeLocal")
public class PostRatingView extends LinearLayout {
    public ItemScoreView itemScoreView;
    public TextView gameNameView;
    public SeekBar voteSeekBar;
    public CircleProgressView ratingProgress;
    public LoadingIndicatorGamepad loadingIndicator;
    public Context context;

    public OnPostReactionListener reactionListener;

    public PostRatingView(final Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;

        LinearLayout.inflate(context, R.layout.post_rating_view, this);

        this.itemScoreView = findViewById(R.id.postRatingViewItemScoreView);
        this.gameNameView = findViewById(R.id.postRatingViewGameName);

        voteSeekBar = findViewById(R.id.postRatingViewSeekbar);
        // Disabled so that no vote can be sent before RatingUiUpdater has set the bar's starting
        // position and listener.
        voteSeekBar.setEnabled(false);

        this.ratingProgress = findViewById(R.id.postRatingPostRating);

        this.loadingIndicator = findViewById(R.id.postRatingViewLoadingIndicator);

        View helpButton = findViewById(R.id.postRatingViewHelp);
        helpButton.setOnClickListener(new RatingHelpClickListener(this, context));
    }

    /**
     * Walks the chain of wrapped base contexts until it finds an Activity. It returns null for a
     * null context, or when the chain ends in something that is not a ContextWrapper.
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public interface OnPostReactionListener {
        void onReaction(String postId, String reaction, String activeUser);
    }

    public void setOnPostReactionListener(OnPostReactionListener listener) {
        this.reactionListener = listener;
    }

}
