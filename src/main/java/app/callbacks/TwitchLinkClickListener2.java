/*
 * Click handler that builds the Twitch channel link dialog. It inflates the video link layout into
 * a wrapper and adds Link and Cancel buttons. It then attaches a SearchDialogShowListener and a
 * TwitchSearchListener, which get the editor, wrapper, dialog and search view so they can act on
 * queries.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;

import dialogs.AlertDialogBuilder;

public final class TwitchLinkClickListener2 implements View.OnClickListener {
    public final UserProfileEditor editor;

    public TwitchLinkClickListener2(UserProfileEditor userProfileEditor) {
        this.editor = userProfileEditor;
    }
    @Override
    public final void onClick(View view) {
        UserProfileEditor userProfileEditor = this.editor;
        AlertDialogBuilder builder = new AlertDialogBuilder(userProfileEditor);
        LinearLayout layout = new LinearLayout(userProfileEditor);
        // Passing the wrapper as root attaches the inflated views to it, so findViewById on the
        // wrapper can find the search view.
        userProfileEditor.getLayoutInflater().inflate(R.layout.video_link_dialog, layout);
        SearchView searchView = (SearchView) layout.findViewById(R.id.videoLinkDialogSearch);
        builder.setTitle("Link A Twitch Channel");
        builder.setView(layout);
        DialogInterface.OnClickListener onClickListener = NoOpClickListener.INSTANCE;
        builder.setPositiveButton("Link", onClickListener);
        DialogInterface.OnClickListener cancelListener = DismissClickListener3.INSTANCE;
        builder.setNegativeButton("Cancel", cancelListener);
        AlertDialog dialog = builder.create();
        // The show listener is set before show() so that it fires for this showing.
        dialog.setOnShowListener(new SearchDialogShowListener(dialog, searchView));
        dialog.show();
        searchView.setOnQueryTextListener(new TwitchSearchListener(userProfileEditor, layout, dialog, searchView));
    }
}
