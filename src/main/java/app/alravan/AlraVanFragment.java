package app.alravan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * A post browser shown as a fragment. The Setup given to it configures the browser and loads it
 * once the browser exists.
 */
public class AlraVanFragment extends Fragment {

    public interface Setup {
        void setup(AlraVanFragment tab);
    }

    public AlraVan browser;
    public Setup setup;

    public AlraVanFragment() {
    }

    public AlraVanFragment(Setup setup) {
        this.setup = setup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        browser = new AlraVan(inflater.getContext());
        if (setup != null) {
            setup.setup(this);
        }
        return browser;
    }
}
