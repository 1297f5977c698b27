/*
 * A click handler that inserts a stored item into the browser's loader list at a fixed position,
 * then hands the same list to the adapter.
 */
package app.itembrowser.filter;

import android.view.View;

import app.browse.GameItem;

public class InsertItemClickListener implements View.OnClickListener {
    public final GameItem item;
    public final int position;
    public final ItemRowHolder owner;

    public InsertItemClickListener(ItemRowHolder owner, int position, GameItem item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // position must be between 0 and the list's size, or add throws.
        this.owner.browser.loader.itemList.add(this.position, this.item);
        this.owner.browser.loader.adapter.submitList(this.owner.browser.loader.itemList);
    }
}
