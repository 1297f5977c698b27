package co.selmelio.genesis.items.tags;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.level.LevelNotifier;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.tags.TagPreview;

import item.tags.TagSubmitRequest;

/**
 * Called when a tag was created; shows the new tag in the views and clears the edit
 */
public class ItemTagAddCallback implements TagSubmitRequest.TagCreatedListener{
	public final ItemTagEdit edit;
	public final String tagName;

	public ItemTagAddCallback(ItemTagEdit edit, String tagName) {
		this.edit = edit;
		this.tagName = tagName;
	}

	/**
	 * Do other stuff after the tag is added
	 */
	@Override
	public void onCreated(String tagId) {

		//Add the tag directly to the views
		if (edit.tagAddListener != null) {

			// The tag name shown is the one given to this callback, not the edit text.

			//Add to tag preview in UI
			ItemTagFragment.TagAddHandler listener = (ItemTagFragment.TagAddHandler)edit.tagAddListener;
			TagPreview tagPreview = (TagPreview) listener.fragment.getActivity().findViewById(R.id.viewItemTagPreview);
			LinearLayout tagContainer = (LinearLayout) tagPreview.findViewById(R.id.tagPreviewItems);
			View tagView = tagPreview.createTagView(tagName);
			// Index 0 puts the new tag first, both in the preview and in the main tag view.
			tagContainer.addView(tagView, 0);

			//Add to Main TagView tag on page
			ItemTagView tagView1 = listener.tagView;
			tagView1.tagContainer.setVisibility(View.VISIBLE);
			// The new row shows "+1" and votes on it go to the tag the server created.
			View newTagView = tagView1.createTagView("+1", tagName, tagId);
			tagView1.tagContainer.addView(newTagView, 0);
			tagView1.missingTextView.setVisibility(View.GONE);
			tagView1.missingImageView.setVisibility(View.GONE);

			Log.i("ITEMTAG","Tag added to " + listener.fragment.itemId);

			//Refresh the user's level
			LevelNotifier.getInstance().refreshLevel(listener.fragment.getActivity());

		}

		//Clear the edit text
		edit.tagEditText.setText("");
	}
}
