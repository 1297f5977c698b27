package app.itemscore2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;
import app.itemrating.ItemRatingAdapter;
import app.rating.RatingPresenter;

public class RatingsTabFragment extends Fragment {

    /**
     * Optional: when it is null, rating changes are dropped.
     */
    public RatingListener ratingListener;
    public String itemId;

    public interface RatingListener {
        void onRatingChanged(Double newRating);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        final View fragmentView = inflater.inflate(R.layout.view_item_tab_ratings, container, false);

        // get the id of the item we're loading now
        itemId = this.getArguments().getString("itemId");

        // set up the rating presenter
        RatingPresenter ratingPresenter = new RatingPresenter(getActivity());
        ratingPresenter.loadingEnabled = Boolean.FALSE;
        ratingPresenter.mCanRate = true;
        // The host hands back this tab's view, where the presenter hides the loading indicator.
        ratingPresenter.mHostView = new RatingPresenter.RatingHost() {
            @Override
            public View getContentView() {
                return fragmentView;
            }
        };

        // listen to rating things
        ItemRatingAdapter.ItemRatingCallback adapterListener = new ItemRatingAdapter.ItemRatingCallback() {
            @Override
            public void onRatingChanged(Double newRating) {
                // The field is read when the rating changes, so a listener assigned after the view
                // was created still receives updates.
                if (ratingListener != null)
                    ratingListener.onRatingChanged(newRating);
            }
        };
        // Assigned before loadRatings, so the adapter already forwards changes when the first
        // ratings arrive.
        ratingPresenter.mAdapter.callback = adapterListener;

        // there is an item id value to load this view for
        RecyclerView reviews = fragmentView.findViewById(R.id.itemRateRecyclerView);
        // The same RecyclerView is handed to the presenter, which fills it with this item's
        // ratings.
        ratingPresenter.loadRatings(itemId, reviews);
        return fragmentView;
    }
}
