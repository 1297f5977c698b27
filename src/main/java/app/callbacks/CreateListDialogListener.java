/*
 * Confirms a create-list dialog by posting the typed name as the current user to the list-creation
 * endpoint. On success the reply's listData becomes a UserList, which is added as the board's last
 * column and scrolled into view; failures are ignored.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import app.api.ApiClient;
import app.lists.UserList;
import co.selmelio.genesis.ItemListEditor;

import org.json.JSONObject;

public class CreateListDialogListener implements DialogInterface.OnClickListener {
	public final ItemListEditor editor;
	public final EditText text;
	public CreateListDialogListener(ItemListEditor e, EditText t) {
		this.editor = e;
		this.text = t;
	}
	@Override
	public void onClick(final DialogInterface dialog, int which) {
		ApiClient client = new ApiClient(this.editor.getApplicationContext());
		dialog.cancel();

		client.responseListener = new ApiClient.ResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					UserList newList = new UserList(response.getJSONObject("listData"));
					// Inserting at headerViews.size() appends: with 3 columns the new one lands at
					// index 3, and the scroll below reads size()-1, which is also 3 after the add.
					editor.addListColumn(editor.headerViews.size(), newList);
					editor.boardView.scrollToColumn((editor.headerViews.size() - 1), true);
					dialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}


			@Override
			public void onFailure(JSONObject response) {

			}
		};
		JSONObject params = new JSONObject();
		try {
			params.put("listName", text.getText().toString());
			client.postWithUser(editor, "/pointrev/lists/create.php", params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
