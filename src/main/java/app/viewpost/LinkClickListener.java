/*
 * Click handler that opens the post's url field either in another app or in the host's internal
 * browser, depending on a stored preference.
 */
package app.viewpost;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.posttab.PostTabHelper;

public final class LinkClickListener implements View.OnClickListener {
    public final PostTabHelper mPresenter;

    public LinkClickListener(PostTabHelper postTabHelper) {
        this.mPresenter = postTabHelper;
    }

    @Override
    public final void onClick(View view) {
        PostTabHelper PostTabHelper = this.mPresenter;
        // A stored internalBrowser value of 1 sends an ACTION_VIEW intent. Any other value,
        // including the default 0, uses the internal browser. A missing url or a launch failure is
        // printed and ignored.
        if (PostTabHelper.mHostRef.get().mPrefs.getInt("internalBrowser", 0) == 1) {
            Log.i("URLTEXTVIEW", "Skipping internal browser");
            Intent intent = new Intent("android.intent.action.VIEW");
            try {
                intent.setData(Uri.parse(PostTabHelper.mPost.getString("url")));
                PostTabHelper.mHostRef.get().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        try {
            PostTabHelper.mHostRef.get().openInternalBrowser(PostTabHelper.mPost.getString("url"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
