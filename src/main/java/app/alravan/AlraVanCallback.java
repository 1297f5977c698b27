package app.alravan;

import app.browse.ItemNavigationClick;
import app.posts.AlraVan2;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Empty-result callback of a AlraVan. A target of the wrong type throws ClassCastException.
 */
public final class AlraVanCallback implements AlraVan2.EmptyListener {
    public final void onEmpty() {
        AlraVan browser = (AlraVan)this.target;
        // 8 is View.GONE and 0 is View.VISIBLE.
        browser.progressView.setVisibility(8);
        browser.nothingFoundView.setTitleAndMessage(browser.emptyTitle, browser.emptyMessage);
        browser.nothingFoundView.clearButtons();
        if(browser.filterParams.has("platforms")) {
            browser.nothingFoundView.addButton("Edit Platforms", new ItemNavigationClick(browser, 1));
        }

        // This runs after the generic message, so the backlog text replaces it. A platforms button
        // added above stays.
        if(browser.filterParams.has("backlog")) {
            browser.nothingFoundView
                    .setTitleAndMessage("Nothing Found On Your Backlog", "We couldn\'t find posts on your backlog with the given filters.");
            browser.nothingFoundView.addButton("Import", new ImportClickListener(browser));
        }

        browser.nothingFoundView.setVisibility(0);
        if(browser.filterClickListener != null) {
            browser.nothingFoundButton.setVisibility(0);
        } else {
            browser.nothingFoundButton.setVisibility(8);
        }

    }

    public final Object target;

    public AlraVanCallback(Object pTarget) {
        this.target = pTarget;
    }
}
