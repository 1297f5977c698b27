/*
 * Keeps the "post" entry of the browser's postTypes in step with a switch: checking adds it and
 * unchecking removes it. This listener starts no reload.
 */
package app.alravan;

import android.widget.CompoundButton;

import co.selmelio.genesis.ux.posts.AlraVan;

public final class PostFilterListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;

        if(isChecked) {
            pb.postTypes.add("post");
        } else {
            pb.postTypes.remove("post");
        }

    }

    public PostFilterListener(AlraVan pBrowser) {
        this.browser = pBrowser;
    }
}
