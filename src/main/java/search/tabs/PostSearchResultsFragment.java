/*
 * Shows post search results in a tab. It passes the "query" argument to the inflated AlraVan view
 * and then has it refresh its posts.
 */
package search.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.posts.AlraVan;

public class PostSearchResultsFragment extends Fragment {
    public static final int DEFAULT_TAB_TYPE;
    public AlraVan alraVan;
    public View rootView;
    /**
     * The empty default is replaced in onCreateView, and it becomes null if the arguments have no
     * "query" key.
     */
    public String query = "";

    public PostSearchResultsFragment() {
    }

    static {
        DEFAULT_TAB_TYPE = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.power_search2_tab_post_results, viewGroup, false);
        this.query = this.getArguments().getString("query");
        AlraVan alraVan3 = (AlraVan) this.rootView.findViewById(R.id.powerSearch2TabResultsAlraVan);
        this.alraVan = alraVan3;
        // The query is set before refreshPosts, so the refresh searches for it.
        alraVan3.setQuery(this.query);
        this.alraVan.refreshPosts();
        return this.rootView;
    }
}
