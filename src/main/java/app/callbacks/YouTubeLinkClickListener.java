/*
 * Click handler that passes the linking work to a new YouTubeLinker, giving it the profile editor
 * and that editor's YouTube username TextView to work with.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import app.listeners.YouTubeLinker;
import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;

public final class YouTubeLinkClickListener implements View.OnClickListener {
    public final UserProfileEditor editor;

    public YouTubeLinkClickListener(UserProfileEditor userProfileEditor) {
        this.editor = userProfileEditor;
    }
    @Override
    public final void onClick(View view) {
        UserProfileEditor userProfileEditor = this.editor;
        new YouTubeLinker().open(userProfileEditor, (TextView)userProfileEditor.findViewById(R.id.userProfileEditorYouTubeUsername));
    }
}
