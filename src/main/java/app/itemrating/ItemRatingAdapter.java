/*
 * Binds a list of ItemScore rows to rating rows that hold a title, a description, a rating count,
 * a five-star bar and a circular score view. The adapter reads rows from its own items list rather
 * than from the ListAdapter's submitted list, so getItemCount and binding both go through that
 * field. Each bind attaches a new ItemRatingListener that carries the row, holder and position.
 * That listener uses the adapter's shared activity, context, ApiClient and callback to confirm and
 * send a rating.
 */
package app.itemrating;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import app.api.ApiClient;

import co.selmelio.genesis.R;

import java.util.List;

public class ItemRatingAdapter extends ListAdapter {
    public Activity activity = null;
    public Context context = null;

    /**
     * Set once, from the first holder ever bound, and kept through later binds even if that row
     * scrolls away or the list changes.
     */
    public View firstRatingBar = null;

    public ApiClient api = null;

    /**
     * Rows are read by position from this list, so changes to it show only after a notify call on
     * the adapter.
     */
    public List<ItemScore> items = null;
    public ItemRatingCallback callback = null;


    public ItemRatingAdapter(List<ItemScore> items, Activity activity) {
        super(ItemScore.diffCallback);
        this.items = items;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.api = new ApiClient(this.context.getApplicationContext());
    }


    public static class ItemRatingViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView countView;
        public RatingBar ratingBar;
        public CircleProgressView scoreView;

        public ItemRatingViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.itemRateTitle);
            descriptionView = itemView.findViewById(R.id.itemRateDescription);
            countView = itemView.findViewById(R.id.itemRateCount);
            ratingBar = itemView.findViewById(R.id.itemRateRatingBar);
            scoreView = itemView.findViewById(R.id.itemRateCPV);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemRatingViewHolder itemHolder = (ItemRatingViewHolder) viewHolder;

        ItemScore itemRateInfo = this.items.get(i);

        itemHolder.countView.setText(itemRateInfo.ratingCount.toString());
        itemHolder.titleView.setText(itemRateInfo.title);
        itemHolder.descriptionView.setText(itemRateInfo.description);
        itemHolder.ratingBar.setMax(5);

        // Holders of these rows are not returned to the pool for reuse by other positions.
        itemHolder.setIsRecyclable(false);

        // A row with a userRating shows that rating in stars, and a row without one starts empty.
        if (itemRateInfo.userRating != null) {
            // userRating is a fraction scaled to stars, e.g. 0.6 * 5 = 3 stars.
            itemHolder.ratingBar.setRating(itemRateInfo.userRating * 5f);
        } else {
            itemHolder.ratingBar.setRating(0.f);
        }

        // the max is 5, so we scale the average to that and round it.
        itemHolder.ratingBar.setSecondaryProgress(Math.round(itemRateInfo.averageRating * 5f));

        // averageRating is a fraction shown as a percentage, e.g. 0.72 becomes 72; a null
        // averageRating fails on unboxing here and in the line above.
        itemHolder.scoreView.setValue(itemRateInfo.averageRating * 100f);

        // track the first rating bar on the page to anchor snackbars to it
        if (this.firstRatingBar == null) {
            this.firstRatingBar = itemHolder.ratingBar;
        }

        // A non-null ratedOn marks the row as already rated, so the bar is locked.
        if (itemRateInfo.ratedOn != null) {
            itemHolder.ratingBar.setEnabled(false);
        } else {
            itemHolder.ratingBar.setEnabled(true);
            itemHolder.ratingBar.setAlpha(1f);
        }

        // Attached after the ratings are set, so the setRating calls above in this bind do not
        // reach this new listener.
        itemHolder.ratingBar.setOnRatingBarChangeListener(new ItemRatingListener(this, itemRateInfo, itemHolder, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View ratingEntity = LayoutInflater.from(this.activity).inflate(R.layout.selmelio_item_rate_entity, viewGroup, false);

        ItemRatingViewHolder viewHolder = new ItemRatingViewHolder(ratingEntity);

        return viewHolder;
    }

    /**
     * Implemented by the owner and stored in callback; the listener passes it the server's
     * newScore after a rating is accepted.
     */
    public interface ItemRatingCallback {
        void onRatingChanged(Double newRating);
    }
}
