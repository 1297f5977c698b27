package co.selmelio.genesis.items.score;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.itemscore.ItemScoreClickListener;
import app.itemscore.ItemScoreRefreshCallback;
import app.itemscore.RemoteConfigFetchCallback;
import app.util.AppUtils;

import co.selmelio.genesis.ItemStatChart;
import co.selmelio.genesis.R;

import com.skydoves.progressview.ProgressView;

/**
 * Shows an item's score and progress bars and animates score changes
 */
public class ItemScoreView extends LinearLayout {
	
	public ProgressView scoreBar;
	public ProgressView progressBar;
	public ProgressView changeBar;
	public String scorePrefix = "Score: ";
	public Context context;
	public Double score;
	public boolean showProgress = true;
	public boolean autoAnimate = true;
	public static final int ZERO = 0;
	
	public ItemScoreView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute index 1 is showProgress (default true) and index 0 is autoAnimate (default
		// false), so the attribute default replaces the field's initial true.
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, AppUtils.AUTO_ANIMATE_ATTRS);
		showProgress = attributes.getBoolean(1, true);
		autoAnimate = attributes.getBoolean(0, false);
		attributes.recycle();
		
		this.context = context;
		inflate(context, R.layout.gamesenseitem_score_display, this);
		scoreBar = findViewById(R.id.scoreDisplayScore);
		progressBar = findViewById(R.id.scoreDisplayProgress);
		
		// With progress hidden, setScore also never attaches the click listeners.
		if (!showProgress)
			progressBar.setVisibility(GONE);
		
		ImageView historyButton = findViewById(R.id.itemScoreDisplayHistory);

		changeBar = findViewById(R.id.itemScoreDisplayChangeBar);
		changeBar.setAutoAnimate(autoAnimate);
		changeBar.setProgressFromPrevious(autoAnimate);
		progressBar.setAutoAnimate(autoAnimate);
		progressBar.setProgressFromPrevious(autoAnimate);
		
	}
	
	
	
	public final void openStatChart(String itemId)
	{
		Intent intent = new Intent(context, ItemStatChart.class);
		// FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("itemId", itemId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Set both score and progress to use
	 * @param itemId item the score belongs to
	 * @param score score to show, 50 if null
	 * @param progress progress to show, 0 if null or negative
	 */
	public void setScore(String itemId, Double score, Double progress) {
		// A null score is shown as 50 and stored as 50 in this.score.
		if (score == null)
			score = 50.0;
		Log.i("ItemScoreView", "Set Score For: "+itemId + " to " +score.floatValue());
		if (progress == null)
			progress = 0.0;
		else {
			// Negative progress is clamped to 0, so it never counts as progress for the click
			// listeners below.
			if (progress < 0D) {
				progress = 0D;
			}
		}

		this.score = score;

			try {
				scoreBar.setProgress(score.floatValue());
			}
			catch (Exception ex) {
			    ex.printStackTrace();

			    Log.e("ItemScoreView","Failed to set progress on scoreview");

			}

		// The label rounds to three decimals, e.g. 72.34567 becomes 72.346.
		scoreBar.setLabelText("Score: " + Math.round(score * 1000) / 1000f);
		
		progressBar.setProgress(progress.floatValue());
		// Two decimals here, e.g. 12.345 becomes 1235 / 100 = 12.35.
		progressBar.setLabelText("Progress: " + ((float)Math.round(progress * 100) / 100) + "%");

		// itemId must be non-null here. Listeners are attached only with progress above 0, an id
		// that is neither "0" nor empty, and progress shown; otherwise only the view's own click
		// listener is cleared.
		if (progress > 0 && !itemId.matches("0") && itemId.length() > 0 && showProgress) { //If there is progress attached to this and we have item ID

			setOnClickListener(new ItemScoreClickListener(this, itemId));

			scoreBar.setOnProgressClickListener(new ItemScoreRefreshCallback(this, itemId));
			progressBar.setOnProgressClickListener(new RemoteConfigFetchCallback(this, itemId));

		}else {
			setOnClickListener(null);
		}
	}
	
	/**
	 * Sets the score with a custom label prefix and clears the progress
	 * @param defaultScore label prefix shown before the score
	 * @param itemId item the score belongs to
	 * @param score score to show
	 * @param progress not used
	 */
	public void setScoreAndProgress(String defaultScore, String itemId, Double score, Double progress) {

		// The progress argument is ignored: progress is always reset to 0, which also clears the
		// click listener.
		setScore(itemId, score, null);
		scorePrefix = defaultScore;
		// score must be non-null, because setScore's default of 50 does not reach this line. This
		// label uses two decimals, not three.
		scoreBar.setLabelText(scorePrefix + Math.round(score * 100) / 100f);
		
	}
	
	/**
	 * Get the width of the score bar
	 * @return width of the score bar, 0 before layout
	 */
	public int getScreenWidth() {
		int width = scoreBar.getWidth();
		return width;
	}
	
	public void setAnimate(boolean animate) {

	}
	
	public void setScoreChange(final Double newScore) {
		
		
        // Needs a previous score from setScore. this.score is not updated here, so repeated calls
        // all measure against the score last passed to setScore.
        if (newScore == null || score == null) {
            Log.i("SCORE","Score was empty for change");

            return;
        }
		
        //Change rounded to two decimals for the label
		float change = Math.round((newScore - score) * 100) / 100.0F;
		
		//Width of the score bar, 0 until it is laid out
		final int width = getScreenWidth();
		
		//Rounded new and previous scores for the label
		final float newScorePlusChanged = (float)Math.round(newScore * 100) / 100;
		// Both label values round to two decimals, e.g. 62.499 becomes 62.5.
		final float previousScore = (float)Math.round(score * 100) / 100;
		
		//If the linear layout isn't created yet, run this again once layout is done
		
		final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	setScoreChange(newScore);

            }
        };
		
		// Before layout the width is 0, so a one-shot listener reruns this method after layout;
		// the code below still runs now as well. Each zero-width call adds another one-shot
		// listener.
		if (width == ZERO) {
		
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	//Execute the listener so that it does the precalculated code to add info to the UI
	            	listener.onGlobalLayout();
	                //Now remove it
	            	getViewTreeObserver().removeOnGlobalLayoutListener(this);
	            }
	        });
		}
		
		//The exact change decides whether the increase or decrease bar is shown
		double realChange =  Math.round((newScore - score) * 10000D) / 10000D;
		Log.i("SCORE","Do score change old: " + score + " new: " + newScore);


		// realChange is rounded to four decimals, so a change under 0.00005 counts as none, e.g.
		// 50.00004 against 50 gives 0.
		if (realChange > 0D) {
			
			//Show the increasing on top of the score
			ProgressView increase = findViewById(R.id.scoreDisplayIncrease);
			
			// scoreBar keeps the old score, so the increase bar shows the gap up to the new score.
			// Going from 60 to 62.5 gives the label "Score: 60.0 (+2.5)".
			increase.setProgress(newScorePlusChanged);
			increase.setVisibility(View.VISIBLE);
			//Turn off the decrease element
			View decrease = findViewById(R.id.scoreDisplayDecrease);
			decrease.setVisibility(View.GONE);
			scoreBar.setLabelText(scorePrefix + previousScore + " (+" + change + ")");
		}
		else if (realChange < 0D) {
			
			//Show the decrease amount on top of the score
			ProgressView decrease = findViewById(R.id.scoreDisplayDecrease);
			// Here the decrease bar keeps the old score and scoreBar drops to the new one. Going
			// from 60 to 57.5 gives the label "Score: 57.5 (-2.5)".
			decrease.setProgress(score.floatValue());
			decrease.setVisibility(View.VISIBLE);
			
			//Turn off the increase element
			View increase = findViewById(R.id.scoreDisplayIncrease);
			increase.setVisibility(View.GONE);
			
			//Move the score bar down to the new score and label the decrease
			scoreBar.setProgress(newScore.floatValue());
			scoreBar.setLabelText(scorePrefix + newScorePlusChanged + " (" + change + ")");

		} else {
			Log.w("ItemScoreView","There wasnt enough change to make a difference");
		}
		
		
	}


	
}
