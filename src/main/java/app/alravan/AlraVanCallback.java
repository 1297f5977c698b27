package app.alravan;

import app.browse.ItemNavigationClick;
import app.posts.AlraVan2;

import co.selmelio.genesis.ux.posts.AlraVan;

import com.google.firebase.messaging.FirebaseMessaging;

import core.SyncTask;

import tasks.SuccessListener;

/**
 * Serves two unrelated callbacks through one target. onEmpty needs a AlraVan and onSuccess a
 * FirebaseMessaging. A target of the wrong type throws ClassCastException.
 */
public final class AlraVanCallback implements AlraVan2.EmptyListener, SuccessListener {
    public final void onEmpty() {
        AlraVan browser = (AlraVan)this.target;
        // 8 is View.GONE and 0 is View.VISIBLE.
        browser.progressView.setVisibility(8);
        browser.nothingFoundView.setMessage(browser.emptyTitle, browser.emptyMessage);
        browser.nothingFoundView.clearButtons();
        if(browser.filterParams.has("platforms")) {
            browser.nothingFoundView.addButton("Edit Platforms", new ItemNavigationClick(browser, 1));
        }

        // This runs after the generic message, so the backlog text replaces it. A platforms button
        // added above stays.
        if(browser.filterParams.has("backlog")) {
            browser.nothingFoundView
                    .setMessage("Nothing Found On Your Backlog", "We couldn\'t find posts on your backlog with the given filters.");
            browser.nothingFoundView.addButton("Import", new ImportClickListener(browser));
        }

        browser.nothingFoundView.setVisibility(0);
        if(browser.filterClickListener != null) {
            browser.nothingFoundButton.setVisibility(0);
        } else {
            browser.nothingFoundButton.setVisibility(8);
        }

    }

    @Override
    public final void onSuccess(Object result) {
        FirebaseMessaging fm = (FirebaseMessaging)this.target;
        SyncTask task = (SyncTask)result;
        // The task starts only when its queue holds an item. The running flag is read under the
        // task's own lock, and a running task is not restarted.
        if(fm.g.b() && task.queue.peek() != null) {
            boolean running;
            synchronized(task) {
                running = task.running;
            }
            if(!running) {
                task.start(0L);
            }
        }
    }

    public final Object target;

    public AlraVanCallback(Object pTarget) {
        this.target = pTarget;
    }
}
