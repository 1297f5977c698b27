/*
 * Click handler that opens ItemListEditor with no extras, using the fragment held by its
 * NoListsFoundListener both as the intent's context and to start the activity.
 */
package app.profile.tabs;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.ItemListEditor;

public class CreateListClickListener implements View.OnClickListener {

    public final NoListsFoundListener owner;

    public CreateListClickListener(NoListsFoundListener owner) {
        this.owner = owner;
    } // end constructor

    @Override
    public void onClick(View view) {
        // open list editor
        Intent intent = new Intent(owner.fragment.getContext(), ItemListEditor.class);
        owner.fragment.startActivity(intent);
    }
}
