package app.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ux.posts.AlraVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab "Posts": a post browser. Tags queued in pendingTags before the browser exists are
 * applied when it is made, and readyCallback is told once it exists.
 */
public class PostAdapter extends Fragment {

    public interface FragmentIdListener {
        void onReady();
    }

    public FragmentIdListener readyCallback;
    public AlraVan alraVan;
    public final List<String> pendingTags = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        alraVan = new AlraVan(inflater.getContext());
        for (String tag : pendingTags) {
            alraVan.tags.put(tag);
        }
        if (readyCallback != null) {
            readyCallback.onReady();
        }
        alraVan.refreshPosts();
        return alraVan;
    }
}
