package app.callbacks;

import app.api.ApiClient;
import co.selmelio.genesis.ItemListEditor;

import org.json.JSONObject;

/**
 * Handles the server reply to a list deletion. index is the list's position in all of the editor's
 * parallel collections.
 */
public class ItemRemoveCallback implements ApiClient.ResponseListener {
	public final ItemListEditor editor;
	public final int index;
	public ItemRemoveCallback(ItemListEditor e, int listIndex) {
		this.editor = e;
		this.index = listIndex;
	}
	@Override
	public void onSuccess(JSONObject response) {
		// The same index is removed from all four so that headers, columns, lists and board
		// columns stay aligned.
		editor.headerViews.remove(index);
		editor.columns.remove(index);
		editor.lists.remove(index);
		editor.boardView.removeColumn(index);
		// The columns after it moved down by one; their item callbacks learn their new index.
		for (int i = index; i < editor.columns.size(); i++) {
			((ItemListEditor.ColumnItemCallback) editor.columns.get(i).editListener).position = i;
		}
		// The column that took its place loads; after the last column there is none.
		if(editor.headerViews.size() > index) {
			ItemListEditor.loadListItems(editor, index);
		}
		if(index < editor.currentColumn) editor.currentColumn--;
		editor.currentColumn = Math.min(editor.currentColumn, editor.headerViews.size() - 1);
	}
	@Override
	public void onFailure(JSONObject response) {

	}
}
