/*
 * Click handler that asks the given ItemScoreView to open the stat chart for the item id it was
 * built with.
 */
package app.itemscore;

import android.view.View;

import co.selmelio.genesis.items.score.ItemScoreView;

/**
 * Tapping opens the score chart of the stored item.
 */
public final class ItemScoreClickListener implements View.OnClickListener {
    public final ItemScoreView view;
    public final String itemId;

    @Override
    public final void onClick(View view) {
        this.view.openStatChart(this.itemId);
    }

    public ItemScoreClickListener(ItemScoreView view, String str) {
        this.view = view;
        this.itemId = str;
    }
}
