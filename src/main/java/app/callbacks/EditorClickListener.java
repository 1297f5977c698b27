/*
 * Click handler that calls saveProfile on the UserProfileEditor it was built with; the clicked
 * view is not used.
 */
package app.callbacks;

import android.view.View;

import co.selmelio.genesis.UserProfileEditor;

public final class EditorClickListener implements View.OnClickListener {
    public final UserProfileEditor editor;

    public EditorClickListener(UserProfileEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        editor.saveProfile();
    }
}
