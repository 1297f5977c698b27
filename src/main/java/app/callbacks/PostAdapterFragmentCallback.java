/*
 * Callback that, once the post adapter reports ready, gives the adapter's alraVan the main
 * activity frame's id as its view-post fragment id.
 */
package app.callbacks;

import android.util.Log;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;

import app.adapters.PostAdapter;

public class PostAdapterFragmentCallback implements PostAdapter.FragmentIdListener {

    public final PostAdapter adapter;

    public PostAdapterFragmentCallback(MainActivity m, PostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReady() {
        Log.i("POSTADAPTER", "Setting fragmentId");
        adapter.alraVan.setViewPostFragmentId(R.id.mainActivityFrame);
    }
}
