/*
 * Submits the text in the editor's tag field as a new tag for the editor's item id, using the
 * application context. An ItemTagAddCallback holding the same text receives the result.
 */
package app.tags;

import android.view.View;

import co.selmelio.genesis.items.tags.ItemTagEdit;
import co.selmelio.genesis.items.tags.ItemTagAddCallback;

import item.tags.TagSubmitRequest;

public class TagSearchClickListener implements View.OnClickListener {
    public final ItemTagEdit edit;

    public TagSearchClickListener(ItemTagEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(View v) {
        final String itemId = edit.itemId;
        String itemTag = edit.tagEditText.getText().toString();

        TagSubmitRequest tagSubmitRequest = new TagSubmitRequest(edit.getContext().getApplicationContext());
        tagSubmitRequest.createdListener = new ItemTagAddCallback(edit, itemTag);
        tagSubmitRequest.createTag(itemTag, itemId);
    }
}
