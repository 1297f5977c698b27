/*
 * Save listener for the rich editor sheet that renders the saved HTML into the profile editor's
 * YouTube description text and then closes the sheet.
 */
package app.callbacks;

import android.text.Html;
import android.widget.TextView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;

import app.richedit.RichEditorSheet;

public class YouTubeDescriptionHandler implements RichEditorSheet.SaveListener {

    public final UserProfileEditor editor;

    public YouTubeDescriptionHandler(UserProfileEditor owner) {
        this.editor = owner;
    }

    @Override
    public void onSave(RichEditorSheet sheet, String content) {
        ((TextView)editor.findViewById(R.id.userProfileEditorYouTubeDescription)).setText(Html.fromHtml(content));
        sheet.dismiss();
    }
}
