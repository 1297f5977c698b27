/*
 * Adds the "news" post type to the browser's postTypes when the switch turns on and removes it
 * when it turns off. No refresh is requested here.
 */
package app.alravan;

import android.widget.CompoundButton;

import co.selmelio.genesis.ux.posts.AlraVan;

import java.util.Objects;

public class NewsFilterListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;

    public NewsFilterListener(AlraVan pBrowser) {
        browser = pBrowser;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(isChecked) {
            browser.postTypes.add("news");
        } else {
            browser.postTypes.remove("news");
        }
        AlraVan pb = browser;
        Objects.requireNonNull(pb);
    }
}
