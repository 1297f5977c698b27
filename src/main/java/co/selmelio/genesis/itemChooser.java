/*
 * A search screen for choosing an item. Each search clears the result list and loads matching
 * items into a RecyclerView through ItemListLoader. When no "type" extra restricts the search, it
 * also asks the server how many results fall under each type, to decide which bottom navigation
 * tabs to show. A search can start from the "query" or "guess" extras, from a name saved under
 * "lastCopyItemName", from a submitted query, or 500 ms after typing stops through
 * SearchKeyListener. Selecting a tab reruns the current query for that type through searchByType.
 */
package co.selmelio.genesis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.addgame.AddGameDialogFragment;
import app.api.ApiClient;
import app.itembrowser.ItemListLoader;

import reporting.ErrorReporter;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONObject;

public class itemChooser extends base.BaseActivity {
    /**
     * search and searchByType share this loader. Both clear its items and tell its adapter about
     * the removal before loading new results.
     */
    public ItemListLoader resultsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_chooser);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        ActionBar ab = getSupportActionBar();
        // requireNonNull makes a missing action bar fail at once with a NullPointerException.
        Objects.requireNonNull(ab).setDisplayHomeAsUpEnabled(true);
        resultsAdapter = new ItemListLoader(this);
        // This search runs before the adapter's listener and the search view are set up.
        if (getIntent().getStringExtra("query") != null) {
            search(getIntent().getStringExtra("query"));
        }
        resultsAdapter.listener = new ItemListLoader.ItemListListener() {

        };
        final SearchView searchView = (SearchView) findViewById(R.id.itemChooserSearch);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(searchView.getQuery().toString());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // The handler uses the main looper, so the delayed search runs on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        searchView.setOnKeyListener(new SearchKeyListener(this, handler, searchView));
        // "guess" takes priority over "title". The saved copy name is used only when neither extra
        // is present, and it is removed after one use so the next launch does not search it again.
        if (getIntent().hasExtra("guess")) {
            search(getIntent().getStringExtra("guess"));
        } else if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
            toolbar.setTitle(getIntent().getStringExtra("title"));
        } else {
            SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);
            String copyName = prefs.getString("lastCopyItemName", null);
            if (copyName != null) {
                search(copyName);
                searchView.setQuery(copyName, false);
                prefs.edit().remove("lastCopyItemName").apply();
            }
        }

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.itemChooserBottomNav);
        bottomNavigationView.getMenu().removeItem(R.id.powerSearchNavPosts);
        // Tabs apply only when the "type" extra does not fix the type. With a fixed type the bar
        // is hidden.
        if (getIntent().getStringExtra("type") == null) {
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch(item.getItemId()) {
                        case R.id.powerSearchNavGames:
                            searchView.setQueryHint("Search Games...");
                            break;
                        case R.id.powerSearchNavSites:
                            searchView.setQueryHint("Search Gaming Sites...");
                            break;
                        case R.id.powerSearchNavPublishers:
                            searchView.setQueryHint("Search Devs And Publishers...");
                            break;
                        case R.id.powerSearchNavPlatforms:
                            searchView.setQueryHint("Search Platforms...");
                            break;
                    }
                    // With an empty query only the hint changes. With text present, the results
                    // reload for the chosen tab.
                    if (searchView.getQuery().toString().length() > 0) {
                        searchByType(searchView.getQuery().toString(), item.getItemId());
                    }
                    // Returning true marks the tab as selected.
                    return true;
                }
            });
        } else {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_chooser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, including the up arrow, closes the screen.
        if (item.getItemId() == R.id.itemChooserAddGame) {
            AddGameDialogFragment addGameDialog = new AddGameDialogFragment();
            addGameDialog.show(getSupportFragmentManager(), "addGame");
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The JSON body for getTypes carries the raw query, while the list URL uses the URL-encoded q:
     * "half life" becomes "half+life". If encoding fails, q keeps the raw text.
     */
    public void search(String query) {
        String q = query;
        try {
            q = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);
        }
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.itemChooserBottomNav);

        final ApiClient apiClient = new ApiClient(this);
        apiClient.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The bar is hidden first and shown again only after the counts are checked.
                bottomNavigationView.setVisibility(View.GONE);
                try {
                    int views = 0;
                    // Each count key must be present. A missing key throws, the catch skips
                    // everything after it including the searchByType call, and the bar stays
                    // hidden.
                    if (data.getInt("platforms") == 0) {
                        bottomNavigationView.findViewById(R.id.powerSearchNavPlatforms).setVisibility(View.GONE);
                    } else {
                        bottomNavigationView.findViewById(R.id.powerSearchNavPlatforms).setVisibility(View.VISIBLE);
                        views++;
                    }
                    if (data.getInt("publishers") == 0) {
                        bottomNavigationView.findViewById(R.id.powerSearchNavPublishers).setVisibility(View.GONE);
                    } else {
                        bottomNavigationView.findViewById(R.id.powerSearchNavPublishers).setVisibility(View.VISIBLE);
                        views++;
                    }
                    if (data.getInt("sites") == 0) {
                        bottomNavigationView.findViewById(R.id.powerSearchNavSites).setVisibility(View.GONE);
                    } else {
                        bottomNavigationView.findViewById(R.id.powerSearchNavSites).setVisibility(View.GONE);
                    }
                    if (data.getInt("games") == 0) {
                        bottomNavigationView.findViewById(R.id.powerSearchNavGames).setVisibility(View.GONE);
                    } else {
                        bottomNavigationView.findViewById(R.id.powerSearchNavGames).setVisibility(View.VISIBLE);
                        views++;
                    }
                    // Only show the type tabs when there is more than one to choose from
                    if (views > 1) {
                        bottomNavigationView.invalidate();
                        bottomNavigationView.setVisibility(View.VISIBLE);
                    }
                    // Reloads the results for the currently selected tab. It passes the unencoded
                    // query, because searchByType encodes it itself.
                    searchByType(query, bottomNavigationView.getSelectedItemId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject data) {

            }
        };
        JSONObject item = new JSONObject();
        try {
            item.put("q", query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size is read before clear so the adapter is told exactly how many rows vanished: 12
        // rows gives notifyItemRangeRemoved(0, 12). Before any adapter exists there is nothing to
        // notify.
        int items = resultsAdapter.items.size();
        resultsAdapter.items.clear();

        RecyclerView.Adapter adp;
        if ((adp = resultsAdapter.adapter) != null) {
            adp.notifyItemRangeRemoved(0, items);
        }
        // Without a type, the unfiltered list loads and the type counts are requested, and their
        // reply then reloads the list for the selected tab. With a type, the list is filtered by
        // bType and the bar stays hidden.
        if (getIntent().getStringExtra("type") == null) {
            resultsAdapter.loadItems((RecyclerView) findViewById(R.id.itemChooserRecyclerView), "/item/search/index.php?pageNo=1&q=" + q);
            apiClient.readApiParams(this, "item/search/getTypes.php", item);
            bottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            resultsAdapter.loadItems((RecyclerView) findViewById(R.id.itemChooserRecyclerView), "/item/search/index.php?pageNo=1&q=" + q + "&bType=" + getIntent().getStringExtra("type"));
            bottomNavigationView.setVisibility(View.GONE);
        }
    }
    /**
     * Encodes the query, clears the current results in the same way as search, and loads the list
     * filtered by the type that matches navId. Ids other than the games, platforms and publishers
     * tabs leave the list empty and send no request.
     */
    public void searchByType(String query, int navId) {
        try {
            // If encoding fails, the raw query is used as it is.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);
        }
        int items = resultsAdapter.items.size();
        resultsAdapter.items.clear();
        RecyclerView.Adapter adp;
        if ((adp = resultsAdapter.adapter) != null) {
            adp.notifyItemRangeRemoved(0, items);
        }
        if (navId == R.id.powerSearchNavGames) {
            resultsAdapter.loadItems((RecyclerView) findViewById(R.id.itemChooserRecyclerView), "/item/search/index.php?pageNo=1&q=" + query + "&bType=games");
        } else if (navId == R.id.powerSearchNavPlatforms) {
            resultsAdapter.loadItems((RecyclerView) findViewById(R.id.itemChooserRecyclerView), "/item/search/index.php?pageNo=1&q=" + query + "&bType=platforms");
        } else if (navId == R.id.powerSearchNavPublishers) {
            resultsAdapter.loadItems((RecyclerView) findViewById(R.id.itemChooserRecyclerView), "/item/search/index.php?pageNo=1&q=" + query + "&bType=publishers");
        }

    }
}
