/*
 * Forwards a click to the owning GameItem's listener as onItemClick(owner); when the item has no
 * listener set, the click is ignored.
 */
package app.browse;

import android.view.View;

public final class ItemBackClickListener implements View.OnClickListener {
    public final GameItem owner;

    @Override
    public final void onClick(View view) {
        GameItem owner = this.owner;
        GameItem.ItemListener listener = owner.listener;
        if (listener != null) {
            listener.onItemClick(owner);
        }
    }

    public ItemBackClickListener(GameItem owner) {
        this.owner = owner;
    }
}
