/*
 * Starts the BacklogImporter activity from the browser's context when the empty-backlog button is
 * tapped. The tapped view is ignored.
 */
package app.alravan;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.BacklogImporter;
import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Button of the empty backlog state: opens the backlog import screen.
 */
public final class ImportClickListener implements View.OnClickListener {
    public final AlraVan browser;

    public ImportClickListener(AlraVan browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(browser.context, BacklogImporter.class);
        browser.context.startActivity(intent);
    }
}
