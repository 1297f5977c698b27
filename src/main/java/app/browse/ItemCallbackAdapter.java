package app.browse;

import app.api.ApiClient;
import app.itemscore2.RatingsTabFragment;
import app.store.LockedRunner;
import app.work.WorkScheduler;
import co.selmelio.genesis.items.ItemFragment;

/**
 * Serves two roles. target must be a WorkScheduler when run as a LockedRunner.Task, and an
 * ItemFragment when used as a rating listener; the wrong pairing throws ClassCastException.
 */
public final class ItemCallbackAdapter implements RatingsTabFragment.RatingListener, LockedRunner.Task {
    public final Object target;

    @Override
    public Object execute() {
        ((WorkScheduler) this.target).store.flush();
        return null;
    }

    public ItemCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override // app.itemscore2.RatingsTabFragment.RatingListener
    public void onRatingChanged(Double rating) {
        ItemFragment owner = (ItemFragment) this.target;
        ApiClient client = new ApiClient(owner.context);
        client.responseListener = new ItemMetaScoreHandler(owner);
        // No request is sent until the item is loaded, since its id is needed.
        if (owner.item != null) {
            client.checkMetered(false);
            // After a rating change, the item is fetched again with its meta score, which
            // ItemMetaScoreHandler applies.
            client.readApi(owner.context, "item/get.php?metaScore=1&bestImage=1&itemId=" + owner.item.itemId);
        }
    }
}
