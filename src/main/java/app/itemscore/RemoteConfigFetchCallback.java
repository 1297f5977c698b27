package app.itemscore;

import co.selmelio.genesis.items.score.ItemScoreView;

import com.skydoves.progressview.OnProgressClickListener;

/**
 * Tapping the progress bar opens the score chart of the item: target is the score view and
 * fetchTime the item id.
 */
public final class RemoteConfigFetchCallback implements OnProgressClickListener {
    public final Object target;
    public final Object fetchTime;

    @Override
    public void onClickProgress(boolean result) {
        ((ItemScoreView) target).openStatChart((String) fetchTime);
    }

    public RemoteConfigFetchCallback(Object obj, Object obj2) {
        this.target = obj;
        this.fetchTime = obj2;
    }
}
