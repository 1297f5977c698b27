package app.browse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.ItemListEditor;

import com.google.android.material.snackbar.Snackbar;

/**
 * position is the item's index at bind time; a click removes the row where it stands now, since
 * rows below a removed one move up without being bound again.
 */
public final class RemoveItemListener implements View.OnClickListener {
    public final int position;
    public final ItemListAdapter.ItemViewHolder holder;
    public final GameItem item;
    public final ItemListAdapter adapter;


    public RemoveItemListener(ItemListAdapter adapter, int position, ItemListAdapter.ItemViewHolder holder, GameItem item) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }


    @Override
    public void onClick(View view) {
        ItemListAdapter adapter = this.adapter;
        int index = holder.getBindingAdapterPosition();
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        ItemListAdapter.ItemViewHolder holder = this.holder;
        GameItem selectedItem = this.item;

/**
 * 1 - Remove item from underlying collection (list of items)
 * 2 - Notify adapter that data changed
 */

        adapter.getItemList().remove(index);
        // Removing before notifying means the adapter already sees the new size when it animates.
        adapter.notifyItemRemoved(index);

/**
 * 1 - Show a Snackbar informing the user that an item has been removed
 * 2 - Provide the option to undo this operation (through an Undo Button)
 */

        Snackbar snackbar = Snackbar
                .make(holder.itemView, "Removed " + selectedItem.name, Snackbar.LENGTH_LONG);

        // Undo reinserts selectedItem at this same index.
        snackbar.setAction("Undo", new UndoRemoveListener(adapter, index, selectedItem));
        snackbar.show();

        // itemClickListener must implement ItemListEditor.ListChangedListener, or this cast throws
        // ClassCastException.
        if (adapter.itemClickListener!=null) {
        	((ItemListEditor.ListChangedListener)adapter.itemClickListener).onListChanged();
        }

    }
}
