/*
 * Ties the "videos" post type to a switch: on adds it to the browser's postTypes and off removes
 * it. This listener triggers no refresh.
 */
package app.alravan;

import android.widget.CompoundButton;

import co.selmelio.genesis.ux.posts.AlraVan;

public final class VideosFilterListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;
        if(isChecked) {
            pb.postTypes.add("videos");
        } else {
            pb.postTypes.remove("videos");
        }

    }

    public VideosFilterListener(AlraVan pBrowser) {
        this.browser = pBrowser;
    }
}
