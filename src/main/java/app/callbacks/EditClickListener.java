/*
 * Click handler with two modes. Mode 0 opens a RichEditorSheet on the profile editor's Twitch
 * description, seeded with its editable text converted to HTML, and hands the result to a
 * TwitchDescriptionCallback. Any other mode removes the header image from an itemMakePost draft.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import base.BaseActivity;
import app.richedit.RichEditorSheet;

import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;
import co.selmelio.genesis.posts.itemMakePost;

public final class EditClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public EditClickListener(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                final UserProfileEditor activity = (UserProfileEditor) target;

                TextView twitchDescription = activity.findViewById(R.id.userProfileEditorTwitchDescription);
                RichEditorSheet twitchEditor = new RichEditorSheet("Twitch Channel", android.text.Html.toHtml(twitchDescription.getEditableText()), new TwitchDescriptionCallback(activity));
                twitchEditor.show(activity.getSupportFragmentManager(), "youtube");
                break;
            default:
                // Remove the header image from the post being written
                final itemMakePost mpActivity = (itemMakePost) target;
                mpActivity.findViewById(R.id.itemMakePostHeaderImageContainer).setVisibility(View.GONE);
                // If postJson has no "files" object, getJSONObject throws and only the removal is
                // skipped; the container stays hidden and the lines below still run.
                try {
                    mpActivity.postJson.getJSONObject("files").remove("image");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marks the draft as changed and drops the in-memory header bitmap and its name
                // along with the JSON entry.
                mpActivity.hasChanges = Boolean.TRUE;
                mpActivity.headerBitmap = null;
                mpActivity.headerImageName = null;
                break;
        }
    }
}
