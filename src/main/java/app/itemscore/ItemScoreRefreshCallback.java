package app.itemscore;

import app.callbacks.CompletionListener;

import co.selmelio.genesis.items.score.ItemScoreView;

public final class ItemScoreRefreshCallback implements CompletionListener {
    public final ItemScoreView view;
    public final String itemId;

    /**
     * The score is reloaded whether the completion reports true or false.
     */
    @Override
    public final void onComplete(boolean result) {
        this.view.loadScore(this.itemId);
    }

    public ItemScoreRefreshCallback(ItemScoreView view, String str) {
        this.view = view;
        this.itemId = str;
    }
}
