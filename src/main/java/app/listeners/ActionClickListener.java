/*
 * Click handler whose behaviour is fixed by the integer kind given at construction, and the target
 * must match that kind. Kind 0 expects a SearchView and resubmits its current text. Any other kind
 * expects an itemMakePost activity and opens PowerSearch2 as an item picker whose choice comes
 * back as an activity result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import co.selmelio.genesis.PowerSearch2;
import co.selmelio.genesis.posts.itemMakePost;

public final class ActionClickListener implements View.OnClickListener{
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 submits a search query; any other kind opens the item picker for a new post
        switch (this.kind) {
            case 0: {
                final SearchView searchView = (SearchView)this.target;
                // Passing true as the submit flag makes the SearchView deliver its unchanged text
                // as a submitted query to its query listener.
                searchView.setQuery(searchView.getQuery(), true);
                return;
            }
            default: {
                final itemMakePost itemMakePost = (itemMakePost)this.target;
                // Flags the post as edited before the picker opens.
                itemMakePost.hasChanges = true;
                Intent powerSearchIntent = new Intent(itemMakePost, PowerSearch2.class);
                powerSearchIntent.putExtra("selectionMode", true);
                powerSearchIntent.putExtra("itemsOnly", true);
                powerSearchIntent.putExtra("selectionModeRequestId", 50);
                powerSearchIntent.putExtra("title", "Make A Selection");
                powerSearchIntent.putExtra("message", "Select a game, publisher, platform, etc to make a post about");
                // Request code 50 is the same value sent as selectionModeRequestId, so the
                // returned result can be matched to this request.
                itemMakePost.startActivityForResult(powerSearchIntent, 50);
            }
        }
    }

}
