/*
 * Fills a post browser's empty state when a load returns nothing: it hides the spinner, sets the
 * default title and message, rebuilds the buttons from the current filter params and shows the
 * view. The backlog branch runs after the platforms branch. With both filters set, the backlog
 * title replaces the default and both buttons appear.
 */
package app.alravan;

import android.view.View;

import app.browse.ItemNavigationClick;
import app.posts.AlraVan2;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Empty-result callback of a AlraVan. A target of the wrong type throws ClassCastException.
 */
public final class AlraVanCallback implements AlraVan2.EmptyListener {
    public final void onEmpty() {
        AlraVan browser = (AlraVan)this.target;
        browser.progressView.setVisibility(View.GONE);
        browser.nothingFoundView.setTitleAndMessage(browser.emptyTitle, browser.emptyMessage);
        // Buttons are cleared first so that repeated empty results don't stack buttons left from
        // earlier calls.
        browser.nothingFoundView.clearButtons();
        if(browser.filterParams.has("platforms")) {
            browser.nothingFoundView.addButton("Edit Platforms", new ItemNavigationClick(browser, 1));
        }

        if(browser.filterParams.has("backlog")) {
            browser.nothingFoundView
                    .setTitleAndMessage("Nothing Found On Your Backlog", "We couldn\'t find posts on your backlog with the given filters.");
            browser.nothingFoundView.addButton("Import", new ImportClickListener(browser));
        }

        browser.nothingFoundView.setVisibility(View.VISIBLE);
        if(browser.filterClickListener != null) {
            browser.nothingFoundButton.setVisibility(View.VISIBLE);
        } else {
            browser.nothingFoundButton.setVisibility(View.GONE);
        }

    }

    public final Object target;

    public AlraVanCallback(Object pTarget) {
        this.target = pTarget;
    }
}
