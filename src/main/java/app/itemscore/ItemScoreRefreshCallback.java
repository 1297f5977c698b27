/*
 * Progress-bar click callback that opens the ItemScoreView stat chart for the item id given at
 * construction.
 */
package app.itemscore;

import co.selmelio.genesis.items.score.ItemScoreView;

import com.skydoves.progressview.OnProgressClickListener;

public final class ItemScoreRefreshCallback implements OnProgressClickListener {
    public final ItemScoreView view;
    public final String itemId;

    /**
     * The score chart opens whether the click reports highlighting or not.
     */
    @Override
    public final void onClickProgress(boolean result) {
        this.view.openStatChart(this.itemId);
    }

    public ItemScoreRefreshCallback(ItemScoreView view, String str) {
        this.view = view;
        this.itemId = str;
    }
}
