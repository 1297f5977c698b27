/*
 * Click handler that shows a dialog on the profile editor explaining what linking a Twitch account
 * adds to the profile and to making posts. Its Ok button is given a null listener, so pressing it
 * runs no code of this class.
 */
package app.callbacks;

import android.view.View;

import co.selmelio.genesis.UserProfileEditor;

import dialogs.AlertDialogBuilder;

public final class TwitchInfoClickListener implements View.OnClickListener {
    public final UserProfileEditor editor;

    public TwitchInfoClickListener(UserProfileEditor userProfileEditor) {
        this.editor = userProfileEditor;
    }

        @Override
        public final void onClick(View view) {
            UserProfileEditor userProfileEditor = this.editor;
            AlertDialogBuilder builder = new AlertDialogBuilder(userProfileEditor);
            builder.setTitle("Link A Twitch Account");
            builder.setMessage("You can link a Twitch account. It will show up in your profile, and when making a post you can quickly select a video from your channel to post.");
            builder.setPositiveButton("Ok", null);
            builder.show();
        }
    }
