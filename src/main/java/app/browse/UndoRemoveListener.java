/*
 * Undo action for the snackbar shown by RemoveItemListener: puts the removed item back at its
 * former index and notifies the adapter and any list-changed listener.
 */
package app.browse;

import android.view.View;

import co.selmelio.genesis.ItemListEditor;

public class UndoRemoveListener implements View.OnClickListener {

	public UndoRemoveListener(ItemListAdapter adapter, int index, GameItem item) {
		this.adapter = adapter;
		this.position = index;
		this.item = item;
	}

	public final GameItem item;
	public final ItemListAdapter adapter;
	public final int position;

	@Override
	public void onClick(View view) {
		// position must not exceed the current list size, or add throws IndexOutOfBoundsException.
		this.adapter.getItemList().add(this.position, this.item);
		this.adapter.notifyItemInserted(this.position);

		if (adapter.itemClickListener!=null) {
			((ItemListEditor.ListChangedListener)adapter.itemClickListener).onListChanged();
		}
	}

}
