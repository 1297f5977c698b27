/*
 * Sends the tag typed into the edit field as a new tag for the post, after a login check. Nothing
 * is sent when the check fails; that case is only logged.
 */
package app.tags2;

import android.util.Log;
import android.view.View;

import app.posts.TagRequest;

import co.selmelio.genesis.R;
import co.selmelio.genesis.posts.tags.PostTagAddCallback;
import co.selmelio.genesis.posts.tags.PostTagEdit;

public class SubmitTagListener implements View.OnClickListener {
    public final PostTagEdit tagEdit;

    public SubmitTagListener(PostTagEdit tagEdit) {
        this.tagEdit = tagEdit;
    }

    @Override
    public void onClick(View v) {
        String id = tagEdit.postId;
        String newTag = tagEdit.tagEditText.getText().toString();
        TagRequest tagAddTask = new TagRequest(tagEdit.context);

        // Only when requireLoginContext returns true is the tag sent.
        // R.string.post_tag_not_logged_message is passed as the message for the other case.
        if (tagAddTask.requireLoginContext(tagEdit.context, R.string.post_tag_not_logged_message)) {
            tagAddTask.addTag(newTag, id);
            // PostTagAddCallback gets the typed text so it can act on that same tag when the
            // response comes back.
            tagAddTask.responseListener = new PostTagAddCallback(tagEdit, newTag);
        } else {
            Log.i("POSTTAGEDIT", "Not logged in");
        }
    }
}
