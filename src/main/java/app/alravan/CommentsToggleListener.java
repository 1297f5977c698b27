package app.alravan;

import android.widget.CompoundButton;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Mirrors the switch into filterDiscussions and shows or hides the comments indicator. 0 is
 * View.VISIBLE and 8 is View.GONE.
 */
public final class CommentsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;
        pb.filterDiscussions = isChecked;
        if(isChecked) {
            pb.findViewById(R.id.alraVanIndicatorComments).setVisibility(0);
        } else {
            pb.findViewById(R.id.alraVanIndicatorComments).setVisibility(8);
        }


    }

    public CommentsToggleListener(AlraVan pBrowser) {
        this.browser = pBrowser;
    }
}
