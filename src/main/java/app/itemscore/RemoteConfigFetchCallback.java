package app.itemscore;

import co.selmelio.genesis.items.score.ItemScoreView;

import com.skydoves.progressview.OnProgressClickListener;

/**
 * Tapping the progress bar opens the score chart of the item.
 */
public final class RemoteConfigFetchCallback implements OnProgressClickListener {
    public final ItemScoreView view;
    public final String itemId;

    @Override
    public void onClickProgress(boolean result) {
        view.openStatChart(itemId);
    }

    public RemoteConfigFetchCallback(ItemScoreView view, String itemId) {
        this.view = view;
        this.itemId = itemId;
    }
}
