package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * Home tab "Discussions": a post browser filtered to discussions. readyCallback is told once the
 * browser exists.
 */
public class AlraVanHolder extends Fragment implements AlraVanHost {
    public AlraVanHost.FragmentIdListener readyCallback;
    public AlraVan browser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        browser = new AlraVan(inflater.getContext());
        browser.filterDiscussions = true;
        if (readyCallback != null) {
            readyCallback.onFragmentContainerReady();
        }
        browser.refreshPosts();
        return browser;
    }
}
