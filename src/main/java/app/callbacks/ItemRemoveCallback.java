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
		if(editor.headerViews.size() > (index - 1)) {
			ItemListEditor.loadListItems(editor, index);
		}
	}
	@Override
	public void onFailure(JSONObject response) {

	}
}
