/*
 * Handles a click on a row's down-vote control. Only when the boxArtLoader's requireLoginActivity
 * returns true, given the item-vote login string, is the item with its position passed to
 * downvoteListener.
 */
package app.browse;

import android.view.View;

import co.selmelio.genesis.R;

public class VoteDownListener implements View.OnClickListener {

    public final ItemBrowserAdapter adapter;
    public final GameItem item;
    public final int position;

    public VoteDownListener(ItemBrowserAdapter adapter, GameItem item, int position) {
        this.adapter   =    adapter;
        this.item      =       item;
        this.position  =   position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.boxArtLoader.requireLoginActivity(adapter.activity, R.string.login_is_required_item_vote))
            adapter.downvoteListener.onItemClick(item, position);
    }
}
