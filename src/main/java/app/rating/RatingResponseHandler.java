/*
 * Handles the server's reply to a rating vote. On success it may show a dialog comparing the old
 * and new score, then reports the response and any new total to the presenter's RatingCallback. On
 * failure it reports the response as already rated.
 */
package app.rating;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.score.ItemScoreView;

import app.api.ApiClient;
import dialogs.AlertDialogBuilder;
import logging.ErrorLogger;

import org.json.JSONObject;

public class RatingResponseHandler implements ApiClient.ResponseListener {
    public final RatingPresenter mHost;

    public RatingResponseHandler(RatingPresenter presenter) {
        this.mHost = presenter;
    }


    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Scores are rounded to two decimals: 3.14159 becomes 314.159, rounds to 314, and is
            // divided back to 3.14.
            double oldZScore = Math.round(response.getDouble("oldScore") * 100.0) / 100.0;
            double newZScore = Math.round(response.getDouble("newScore") * 100.0) / 100.0;
            if (this.mHost.mCanRate) {
                LinearLayout parent = new LinearLayout(this.mHost.mAppContext);
                LayoutInflater.from(this.mHost.mAppContext).inflate(R.layout.score_change_dialog, parent);
                // A dialog needs the activity's window; the application context has none.
                AlertDialogBuilder builder = new AlertDialogBuilder(this.mHost.mAdapter.activity);
                ItemScoreView scoreView = (ItemScoreView) parent.findViewById(R.id.scoreChangeScoreView);
                scoreView.setScore("0", oldZScore, 0.0);
                scoreView.setScoreChange(newZScore);


                builder.setTitle("Score Changed!").setView(parent).setPositiveButton("Nice", DismissListener.INSTANCE).show();
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        // This call sits outside the try, so the callback is reached even if the dialog could not
        // be built. mResponseHandler must not be null.
        this.mHost.mResponseHandler.onRatingResponse(response);
        if (response.has("total")) {
            try {
                // total is passed on as a string, whatever its JSON type.
                this.mHost.mResponseHandler.onTotalChanged(response.getString("total"));
            } catch (Exception ex) {
                ErrorLogger.report(ex);
            }
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        this.mHost.mResponseHandler.onAlreadyRated(response);
    }
}
