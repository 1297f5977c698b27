/*
 * Handles the server reply to adding a tag to a post. On success it tells the editor's tag-add
 * listener, reloads level data for the hosting activity and clears the input. On failure it shows
 * a short toast.
 */
package co.selmelio.genesis.posts.tags;

import android.widget.Toast;

import app.api.ApiClient;
import app.level.LevelNotifier;

import org.json.JSONObject;

public class PostTagAddCallback implements ApiClient.ResponseListener {
	public final PostTagEdit edit;
	public final String tag;

	public PostTagAddCallback(PostTagEdit edit, String tag) {
		this.edit = edit;
		this.tag = tag;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (edit.tagAddListener != null) {
			edit.tagAddListener.onTagAdded(tag);
		}

		LevelNotifier.getInstance().loadLevelData(PostTagEdit.findActivity(edit.context), edit.getRootView());
		edit.tagEditText.setText("");
	}

	@Override
	public void onFailure(JSONObject response) {
		Toast.makeText(edit.getContext(), "Sorry, there was an error adding this tag, please try again.", Toast.LENGTH_SHORT).show();
	}
}
