/*
 * Keeps a post browser's discussion filter in step with a switch. It only records the flag and
 * toggles the indicator, and starts no refresh itself.
 */
package app.alravan;

import android.widget.CompoundButton;
import android.view.View;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Mirrors the switch into filterDiscussions and shows or hides the comments indicator.
 */
public final class CommentsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;
        pb.filterDiscussions = isChecked;
        if(isChecked) {
            pb.findViewById(R.id.alraVanIndicatorComments).setVisibility(View.VISIBLE);
        } else {
            pb.findViewById(R.id.alraVanIndicatorComments).setVisibility(View.GONE);
        }


    }

    public CommentsToggleListener(AlraVan pBrowser) {
        this.browser = pBrowser;
    }
}
