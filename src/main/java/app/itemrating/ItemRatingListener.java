/*
 * Turns a user's star change on one row into a confirmed rating. After a login check and an
 * already-rated check, it converts the stars to a fraction and builds a dialog that previews the
 * score change. It then sends a preview request, and the reply fills that dialog through the
 * adapter's shared ApiClient listener. The dialog's Give button posts the rating through a
 * RatingPresenter. The presenter's response handler, installed after the dialog is shown but
 * before any button can be pressed, reports the new score to the adapter callback, updates the
 * row's count or resets the bar.
 */
package app.itemrating;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;
import app.rating.RatingPresenter;
import app.rating.RatingResponseHandler;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.score.ItemScoreView;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Class which handles rating items.
 * Asks the user to confirm the rating and shows the score change
 * that the rating would cause.
 */
public class ItemRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final ItemRatingAdapter adapter;
    public final ItemScore item;
    public final ItemRatingAdapter.ItemRatingViewHolder holder;
    public final int position;

    public ItemRatingListener(ItemRatingAdapter adapter, ItemScore item, ItemRatingAdapter.ItemRatingViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A false result ends handling here, with the bar left at the user's new value.
        if (!adapter.api.requireLoginActivity(adapter.activity, R.string.login_is_required_rate_item)) {
            return;
        }

        Log.i("ITEMRATE", "Changed!~");

        // Rows with a ratedOn value, including rows marked by the Give button below, are set back
        // to the average in stars and shown with zero stars, e.g. an average of 0.8 sets a rating
        // of 4.
        if (item.ratedOn != null) {
            RatingBar bar = holder.ratingBar;
            bar.setRating(item.averageRating * 5f);
            bar.setNumStars(0);
            Snackbar.make(ratingBar, "You already rated this on: " + item.ratedOn, Snackbar.LENGTH_SHORT).show();
            return;
        }

        final RatingPresenter presenter = new RatingPresenter(adapter.activity);

        // divide by 5 so that it's in [0,1]
        final Float score = rating / (float) 5;

        // The dialog content lives in this layout so that the preview reply below can fill it
        // after the dialog is already showing.
        final LinearLayout layout = new LinearLayout(adapter.context);
        LayoutInflater.from(adapter.activity).inflate(R.layout.score_change_dialog, layout);

        final RatingBar bar = ratingBar;

        // The ApiClient is shared by every row, so this replaces whatever listener an earlier
        // rating set.
        adapter.api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(final JSONObject res) {
                // A missing key or view lands in the catch, which leaves the loading overlay
                // visible.
                try {
                    ItemScoreView scoreView = layout.findViewById(R.id.scoreChangeScoreView);
                    // show old values
                    scoreView.setScore(
                            item.itemId,
                            res.getDouble("score"),
                            res.getDouble("confidence"));
                    // set new value
                    scoreView.setScoreChange(res.getDouble("newScore"));
                    // hide loading overlay
                    layout.findViewById(R.id.scoreChangeLoadingOverlay).setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final JSONObject res) {
            }
        };

        Log.i("ITEMRATE", "Show Dialog?");

        // Runs only on Give: it sends the fraction as text, e.g. 4 stars gives "0.8", and marks
        // the item rated locally so further changes on this row take the already-rated branch.
        final DialogInterface.OnClickListener ratingAction = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                HashMap<String, String> params = new HashMap<>();
                params.put("optionId", item.optionId);
                params.put("itemId", item.itemId);
                params.put("score", Float.toString(score));
                presenter.responseListener = new RatingResponseHandler(presenter);
                presenter.makeUserPost(presenter.mAppContext, "/pointrev/itemRate.php", params);
                item.ratedOn = "today";
            }
        };

        // On Nope no request is sent; the bar is set to zero stars and ratedOn stays null, so the
        // row can be rated again.
        final DialogInterface.OnClickListener doNothingAction = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                bar.setNumStars(0);
                dialog.dismiss();
            }
        };


        // show() returns at once, so the code below runs while the dialog is open.
        new AlertDialog.Builder(adapter.activity)
                .setTitle("Give Rating?")
                .setView(layout)
                .setPositiveButton("Give", ratingAction)
                .setNegativeButton("Nope", doNothingAction).show();


        // If this second login check fails, the dialog stays open but no preview is requested, so
        // nothing here clears its loading overlay.
        if (!presenter.requireLoginContext(adapter.context, R.string.login_is_required_rate_item)) {

            bar.setRating(0f);
            return;
        }

        // ask the server for a preview of the new score
        try {
            // The preview sends the same fraction as a number, e.g. 0.8 for four stars; a JSON
            // error only prints and skips the request.
            JSONObject userParams = new JSONObject();
            userParams.put("points", score);
            userParams.put("itemId", item.itemId);

            adapter.api.readUserParams(adapter.context, "item/rate/preview.php", userParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is set before any dialog button can run, because clicks are delivered on the UI
        // thread after this method returns.
        presenter.mCanRate = false;
        presenter.mResponseHandler = new RatingPresenter.RatingCallback() {
            @Override
            public void onRatingResponse(JSONObject response) {
                // The item screen refreshes its score through the adapter's callback.
                if (adapter.callback != null) {
                    // optDouble yields NaN when the response has no newScore.
                    adapter.callback.onRatingChanged(response.optDouble("newScore"));
                }
            }

            // The row shows the new number of ratings.
            @Override
            public void onTotalChanged(String total) {
                try {
                    // A total that is not an integer is caught, and the count is left as it was.
                    item.ratingCount = Integer.parseInt(total);
                    // Rows are not recyclable: a changed row's old holder would stay on the list
                    // beside its new one, so every row is bound anew on a new holder.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The server refused the rating: the bar goes back to empty.
            @Override
            public void onAlreadyRated(JSONObject response) {
                bar.setRating(0f);
                Snackbar.make(bar, "You already rated this", Snackbar.LENGTH_SHORT).show();
            }
        };
    }
}
