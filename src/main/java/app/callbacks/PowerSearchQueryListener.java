/*
 * On search submit, opens the power search screen with the search view's current text as its
 * 'query' extra; text changes are ignored.
 */
package app.callbacks;

import android.content.Intent;
import android.widget.SearchView;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.PowerSearch2;

public class PowerSearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchView searchView;
    public final MainActivity activity;

    public PowerSearchQueryListener(MainActivity act, SearchView s) {
        activity = act;
        searchView = s;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent searchIntent = new Intent(activity, PowerSearch2.class);

        searchIntent.putExtra("query", searchView.getQuery().toString());
        activity.startActivity(searchIntent);
        // Returning false leaves the SearchView's default submit handling to run as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s2) {
        return false;
    }
}
