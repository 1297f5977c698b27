/*
 * When a rating changes, re-requests the item from the API with its meta score and passes the
 * response to ItemMetaScoreHandler, which updates the fragment's score view.
 */
package app.browse;

import app.api.ApiClient;
import app.itemscore2.RatingsTabFragment;
import co.selmelio.genesis.items.ItemFragment;

/**
 * Rating listener of the item screen; target must be an ItemFragment.
 */
public final class ItemCallbackAdapter implements RatingsTabFragment.RatingListener {
    public final Object target;

    public ItemCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override // app.itemscore2.RatingsTabFragment.RatingListener
    public void onRatingChanged(Double rating) {
        ItemFragment owner = (ItemFragment) this.target;
        ApiClient client = new ApiClient(owner.context);
        client.responseListener = new ItemMetaScoreHandler(owner);
        // The new rating value is not sent, only the item id, and nothing is requested while the
        // fragment's item has not loaded.
        if (owner.item != null) {
            client.checkMetered(false);
            client.readApi(owner.context, "item/get.php?metaScore=1&bestImage=1&itemId=" + owner.item.itemId);
        }
    }
}
