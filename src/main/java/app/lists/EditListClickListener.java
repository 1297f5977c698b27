/*
 * Opens ItemListEditor for a row's list, using the row's position in the container as its index in
 * userLists.
 */
package app.lists;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import co.selmelio.genesis.ItemListEditor;

public class EditListClickListener implements View.OnClickListener {

    public final ExistingListsCallback callback;
    public final LinearLayout layout;

    public EditListClickListener(ExistingListsCallback callback, LinearLayout layout) {
        this.callback = callback;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        Intent editListIntent = new Intent(callback.sheet.requireContext(), ItemListEditor.class);
        UserList selectedList = callback.sheet.userLists.get(callback.sheet.listContainer.indexOfChild(layout));
        editListIntent.putExtra("listId", selectedList.listId);
        callback.sheet.startActivity(editListIntent);
    }
}
