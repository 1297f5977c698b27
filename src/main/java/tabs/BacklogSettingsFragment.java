package tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ux.item.ItemBrowser;

/**
 * Home tab holding an item browser. A callback given before the browser exists waits in
 * pendingCallback and runs once the browser is made.
 */
public class BacklogSettingsFragment extends Fragment {

    public interface TabReadyCallback {
        void onReady();
    }

    public ItemBrowser browser;
    public TabReadyCallback pendingCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        browser = new ItemBrowser(inflater.getContext());
        if (pendingCallback != null) {
            pendingCallback.onReady();
            pendingCallback = null;
        }
        return browser;
    }
}
