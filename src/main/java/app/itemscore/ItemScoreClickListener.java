package app.itemscore;

import android.view.View;

import co.selmelio.genesis.items.score.ItemScoreView;

/**
 * Tapping reloads the score of the stored item into the given ItemScoreView.
 */
public final class ItemScoreClickListener implements View.OnClickListener {
    public final ItemScoreView view;
    public final String itemId;

    @Override
    public final void onClick(View view) {
        this.view.loadScore(this.itemId);
    }

    public ItemScoreClickListener(ItemScoreView view, String str) {
        this.view = view;
        this.itemId = str;
    }
}
