/*
 * Click handler that opens a dialog explaining post reactions and score. It uses the context of
 * the host held by the PostTabHelper, and its Got it button closes the dialog.
 */
package app.viewpost;

import android.app.AlertDialog;
import android.view.View;

import co.selmelio.genesis.R;

import app.posttab.PostTabHelper;

public final class HelpClickListener implements View.OnClickListener {
    public final PostTabHelper mPresenter;

    public HelpClickListener(PostTabHelper postTabHelper) {
        this.mPresenter = postTabHelper;
    }

    @Override
    public final void onClick(View view) {
        PostTabHelper PostTabHelper = this.mPresenter;

        new AlertDialog.Builder(PostTabHelper.mHostRef.get().mContext).setTitle("Post Reactions And Score")
                .setMessage(R.string.help_post_reaction).setPositiveButton("Got it", CloseDialogListener.INSTANCE).show();
    }
}
