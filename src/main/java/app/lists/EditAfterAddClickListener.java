/*
 * Edit action of the snackbar shown after a quick add; it opens ItemListEditor for the list that
 * was added to.
 */
package app.lists;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.ItemListEditor;

public class EditAfterAddClickListener implements View.OnClickListener {

    public final AddToListCallback addCallback;

    public EditAfterAddClickListener(AddToListCallback addCallback) {
        this.addCallback = addCallback;
    }

    @Override
    public void onClick(View v) {
        Intent editListIntent = new Intent(addCallback.addClickListener.callback.sheet.requireContext(), ItemListEditor.class);
        int index = addCallback.addClickListener.callback.sheet.listContainer.indexOfChild(addCallback.addClickListener.layout);
        // indexOfChild gives −1 when the row has left the container, for example after loadLists
        // cleared it; nothing opens then.
        if (index < 0) {
            return;
        }
        UserList selectedList = addCallback.addClickListener.callback.sheet.userLists.get(index);
        editListIntent.putExtra("listId", selectedList.listId);
        addCallback.addClickListener.callback.sheet.startActivity(editListIntent);
    }
}
