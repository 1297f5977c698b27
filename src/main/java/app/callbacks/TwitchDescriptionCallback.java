/*
 * When the rich editor sheet saves, renders the saved HTML as formatted text in the profile
 * editor's Twitch description field and closes the sheet.
 */
package app.callbacks;

import android.text.Html;
import android.widget.TextView;

import app.richedit.RichEditorSheet;
import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;

public class TwitchDescriptionCallback implements RichEditorSheet.SaveListener {
    public final UserProfileEditor profileEditor;

    public TwitchDescriptionCallback(UserProfileEditor editor) {
        profileEditor = editor;
    }

    @Override
    public void onSave(RichEditorSheet sheet, String text) {
        ((TextView) profileEditor.findViewById(R.id.userProfileEditorTwitchDescription)).setText(Html.fromHtml(text));
        sheet.dismiss();
    }
}
