/*
 * Ties the "reviews" post type to a switch: on adds it to the browser's postTypes and off removes
 * it. Nothing is refreshed here.
 */
package app.alravan;

import android.widget.CompoundButton;

import co.selmelio.genesis.ux.posts.AlraVan;

public final class ReviewsFilterListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;
        if(isChecked) {
            pb.postTypes.add("reviews");
        } else {
            pb.postTypes.remove("reviews");
        }


    }

    public ReviewsFilterListener(AlraVan pBrowser) {
        this.browser = pBrowser;
    }
}
