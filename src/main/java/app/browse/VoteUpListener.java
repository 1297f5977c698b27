/*
 * Handles a click on a row's up-vote control. The item with its position reaches upvoteListener
 * only if requireLoginActivity on boxArtLoader returns true for the item-vote login string.
 */
package app.browse;

import android.view.View;

import co.selmelio.genesis.R;

public class VoteUpListener implements View.OnClickListener {

    public final ItemBrowserAdapter adapter;
    public final GameItem item;
    public final int position;

    public VoteUpListener(ItemBrowserAdapter adapter, GameItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.boxArtLoader.requireLoginActivity(adapter.activity, R.string.login_is_required_item_vote))
            adapter.upvoteListener.onItemClick(item, position);
    }
}
