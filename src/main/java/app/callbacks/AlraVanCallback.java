/*
 * When the fragment container is ready, marks the held browser's post adapter active, turns on
 * selection and sets the main activity frame as the fragment id for viewing posts.
 */
package app.callbacks;

import app.browser.AlraVanHolder;
import app.browser.AlraVanHost;
import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.posts.AlraVan;

public class AlraVanCallback implements AlraVanHost.FragmentIdListener {
    public final AlraVanHolder browserHolder;

    public AlraVanCallback(MainActivity activity, AlraVanHolder holder) {
        browserHolder = holder;
    }

    @Override
    public void onFragmentContainerReady() {
        AlraVan browser = browserHolder.browser;
        PostAdapter postListAdapter = browser.postsAdapter.adapter;
        // The adapter may not exist yet; in that case only the browser's own settings are changed.
        if (postListAdapter != null) {
            postListAdapter.isActive = true;
        }
        browser.selectionEnabled = true;
        browser.setViewPostFragmentId(R.id.mainActivityFrame);
    }
}
