/*
 * Runs a search and shows the results as tabs in a ViewPager, one fragment per result category.
 * Intent extras configure it: a fixed type (which skips the category lookup), a starting query,
 * items-only, title and message text, and a selection mode in which an add-item menu entry lets
 * the user create a missing entry. The first search starts from onCreateOptionsMenu once the menu
 * and SearchView exist, and a new one runs on each submitted query. With no queryType, search asks
 * "item/search/getTypes.php" for the categories and builds one tab per category with its count.
 * With a queryType set, it shows a single "Results" tab for that type.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiClient;
import base.BaseActivity;
import app.callbacks.DismissClickListener4;
import app.callbacks.CreateItemClickListener;

import com.google.android.material.tabs.TabLayout;

import java.text.NumberFormat;
import java.util.Iterator;

import org.json.JSONObject;

import search.tabs.ItemSearchResultsFragment;
import search.tabs.PostSearchResultsFragment;
import search.tabs.SearchTabsAdapter;
import search.tabs.UserSearchResultsFragment;

import debug.DebugLog;

import dialogs.AlertDialogBuilder;

public class PowerSearch2 extends BaseActivity {

    /**
     * Starts empty; it is replaced by the "query" extra and by each submitted query.
     */
    public String query = "";
    /**
     * Taken from the "type" extra with one trailing "s" removed, or from the "queryType" extra in
     * onCreateOptionsMenu. Null means every category is searched.
     */
    public String queryType;
    /**
     * Plural label for the add dialog; it is reset to null by each category search and worked out
     * again on the next add press.
     */
    public String addItemType;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SearchTabsAdapter pagerAdapter;
    public SearchView searchView;
    /**
     * Assigned only in onCreateOptionsMenu; a tab event before the menu exists throws inside
     * onTabSelected and is caught there.
     */
    public MenuItem addItemMenu;
    /**
     * Set by the mere presence of the "selectionMode" extra; its value is never read. The request
     * id defaults to 0.
     */
    public boolean selectionMode = false;
    public int selectionModeRequestId = 0;

    /**
     * Like selectionMode, only the presence of the extra counts, so an extra with the value false
     * still turns it on.
     */
    public boolean itemsOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_search2);

        Intent truth = getIntent();

        if (truth.hasExtra("type")) {
            queryType = truth.getStringExtra("type");
            // Strips a single trailing "s", so "posts" becomes "post"; a value with no trailing
            // "s" is kept as it is.
            queryType = queryType.replaceAll("s$", "");
            DebugLog.log(new StringBuilder("Query type: "), queryType, "POWERSEARCH2");
        }

        if (truth.hasExtra("query")) {
            query = truth.getStringExtra("query");
        }

        if (truth.hasExtra("itemsOnly")) {
            itemsOnly = true;
        }

        if (truth.hasExtra("selectionMode")) {
            selectionMode = true;
            selectionModeRequestId = getIntent().getIntExtra("selectionModeRequestId", 0);
        }

        if (truth.hasExtra("title")) {
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(truth.getStringExtra("title"));
        }

        if (truth.hasExtra("message")) {
            TextView titleView = (TextView) findViewById(R.id.message);
            titleView.setText(truth.getStringExtra("message"));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            PowerSearch2.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) { ex.printStackTrace(); }
        PowerSearch2.this.setTitle("SelmeLio.co Search");

        viewPager = (ViewPager)findViewById(R.id.powerSearch2ViewPager);
        tabLayout = (TabLayout)findViewById(R.id.powerSearch2TabLayout);
        pagerAdapter = new SearchTabsAdapter(getSupportFragmentManager());

        // The search runs once, from onCreateOptionsMenu, after queryType has been read there.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    tab.getText().toString();
                    if (tab.getText().toString().toLowerCase().matches("platforms")) {
                        addItemMenu.setVisible(false);
                    } else {
                        if (selectionMode)
                            addItemMenu.setVisible(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        TabLayout t = tabLayout;
        t.addOnTabSelectedListener(tabListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.power_search2, menu);

        addItemMenu = menu.findItem(R.id.powerSearch2AddItem);
        //noinspection ConstantConditions
        if (selectionMode || getIntent().hasExtra("selectionMode1")) {
            addItemMenu.setVisible(true);
        } else {
            addItemMenu.setVisible(false);
        }

        MenuItem searchItem = menu.findItem(R.id.powerSearch2SearchView);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        // Expanding the action view keeps the search field open instead of leaving it collapsed to
        // an icon.
        searchItem.expandActionView();

        if (query != null) {
            // Runs before the query listener below is attached, so this only fills the field; the
            // search itself starts further down.
            searchView.setQuery(query, true);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) { return true; }

            @Override
            public boolean onQueryTextSubmit(String q) {
                query = q;
                search(q);
                return false;
            }
        });

        Intent truth = getIntent();

        // Overrides whatever "type" gave, and without the trailing-s trim.
        if (truth.hasExtra("queryType")) {
            queryType = truth.getStringExtra("queryType");
        }

        if (truth.hasExtra("query")) {
            query = truth.getStringExtra("query");
        }

        // Starts the initial search once; search itself also ignores queries of two characters or
        // fewer.
        if (query != null && query.length() > 0) {
            search(query);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.powerSearch2AddItem) {
            if (addItemType == null) {
                // What the calling screen asked to pick: a publisher, a localizer, else a game.
                addItemType = "publisher".equals(queryType) ? "publishers" : "localization".equals(queryType) ? "localizers" : "games";
            }
            final EditText input = new EditText(this);
            input.setSingleLine();
            input.setHint("Name to add");
            AlertDialog.Builder builder = new AlertDialogBuilder(this);
            // Dropping the last character makes the label singular, so "publishers" shows "Add a
            // publisher".
            builder.setTitle("Add a " + addItemType.substring(0, addItemType.length() - 1))
                    .setView(input)
                    .setPositiveButton("Add", new CreateItemClickListener(this, input))
                    .setNegativeButton("Cancel", new DismissClickListener4(this))
                    .show();
        } else {
            finish();
        }
        return true;
    }

    public final void search(final String query) {
        // "ab" is ignored and "abc" is searched; short queries return before the loading overlay
        // is shown.
        if (query.length() <= 2) return;
        findViewById(R.id.powerSearch2Loading).setVisibility(View.VISIBLE);
        if (queryType == null) {
            // Query the search page and have it return to me the available
            // results types
            Log.i("SEARCH", "Query: " + query);
            final ApiClient apiClient = new ApiClient(getApplicationContext());
            final ApiClient wat = new ApiClient(getApplicationContext());
            apiClient.responseListener = new ApiClient.ResponseListener() {

                @Override
                public void onSuccess(JSONObject response) {
                    // Hide the "No Results Found" textbox as we have results
                    findViewById(R.id.powerSearch2NothingFound).setVisibility(View.GONE);
                    // Both lists are emptied so each response rebuilds the tabs from scratch;
                    // fragments and titles must stay the same length and in the same order.
                    pagerAdapter.fragments.clear();
                    pagerAdapter.titles.clear();
                    addItemType = null;
                    Log.i("SEARCH", "Type result: " + response.toString());
                    Log.i("SEARCH", "Query Type: " + queryType);
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(true);
                    Bundle bundle = new Bundle();
                    bundle.putString("query", query);
                    try {
                        // Each key under "types" is a category whose object holds at least a
                        // "count".
                        Iterator<?> keys = response.getJSONObject("types").keys();
                        /**
                         * Go through each category found under the query
                         */
                        while(keys.hasNext() ) {
                            String key = (String)keys.next();
                            Integer results = response.getJSONObject("types").getJSONObject(key).getInt("count");
                            // An exact "posts" key gets a tab only when its count is above zero
                            // and items-only is off. The tab title uses the top-level "posts"
                            // total, not the category count.
                            if (key.matches("posts") && !itemsOnly) {
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString("query", query);
        Fragment postFragment = new PostSearchResultsFragment();
        postFragment.setArguments(fragmentBundle);
        postFragment.setArguments(bundle);
                                int postTotal = response.getInt("posts");
                                if (results > 0) {
                                    pagerAdapter.fragments.add(postFragment);
                                    pagerAdapter.titles.add("Posts ("+nf.format(postTotal)+")");
                                }
                            } else if (key.matches("user")) {
                                Integer userTotal = response.getJSONObject("types").getJSONObject(key).getInt("count");
        Fragment userFragment = new UserSearchResultsFragment();
        userFragment.setArguments(bundle);
                                pagerAdapter.fragments.add(userFragment);
                                pagerAdapter.titles.add("People ("+nf.format(userTotal)+")");
                            } else {
                                // Any other category becomes an item tab only if it carries an
                                // "itemTypeId". The tab is titled with the raw key, so key "games"
                                // with count 1234 reads "games (1,234)" when the default locale
                                // groups digits with commas.
                                if (response.getJSONObject("types")
                                    .getJSONObject(key).has("itemTypeId")) {
                                    String itemTypeId = response.getJSONObject("types")
                                            .getJSONObject(key).getString("itemTypeId");
            ItemSearchResultsFragment itemSearchFragment =
                    new ItemSearchResultsFragment();
            Bundle itemBundle = new Bundle();
            itemBundle.putString("query", query);
            itemBundle.putString("itemTypeId", itemTypeId);
            itemSearchFragment.setArguments(itemBundle);
                                    Integer subTotal = response.getJSONObject("types")
                                            .getJSONObject(key).getInt("count");
                                    // In selection mode, the loader of the fragment's item browser
                                    // is flagged directly if the browser exists; otherwise the
                                    // activity is handed to the fragment.
                                    if (selectionMode) {
                                        //noinspection ConstantConditions
        if (itemSearchFragment.itemBrowser != null) {
            itemSearchFragment.itemBrowser.loader.selectionMode = true;
            itemSearchFragment.itemBrowser.loader.activity = PowerSearch2.this;
        } else {
            itemSearchFragment.activity = PowerSearch2.this;
        }
                                    }
        pagerAdapter.fragments.add(itemSearchFragment);
        pagerAdapter.titles.add(key + " (" + nf.format(subTotal) + ")");
                                }
                            }
                        }
                    } catch(Exception ex) {
                        // A parse failure keeps the tabs added so far; the code below still
                        // reattaches the adapter and hides the overlay.
                        ex.printStackTrace();
                    }
                    // Setting the adapter again and relinking the tabs makes both views pick up
                    // the rebuilt lists.
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // Hide loading overlay
                    findViewById(R.id.powerSearch2Loading).setVisibility(View.GONE);
                }

                @Override
                public void onFailure(JSONObject response) {
                    // Hide loading overlay
                    findViewById(R.id.powerSearch2Loading).setVisibility(View.GONE);
                }
            };
            JSONObject params = new JSONObject();
            try {
                params.put("q", query);
                Log.i("SEARCH", "Type Query: " + query);
                // Results arrive in the listener above, which alone builds the tabs and hides the
                // overlay.
                apiClient.readApiParams(this, "item/search/getTypes.php", params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            /**
             * If a query type was passed, search only it
             */
            {
    // With a fixed type, no request is made here; the fragment gets queryType as its item type id.
    ItemSearchResultsFragment itemSearchFragment =
            new ItemSearchResultsFragment();
    Bundle bundle = new Bundle();
    bundle.putString("query", query);
    bundle.putString("itemTypeId", queryType);
    itemSearchFragment.setArguments(bundle);
    // The adapter is reattached before its lists are replaced, and notifyDataSetChanged at the end
    // tells the pager about the single new tab.
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    findViewById(R.id.powerSearch2Loading).setVisibility(View.GONE);
    if (selectionMode) {
        //noinspection ConstantConditions
        if (itemSearchFragment.itemBrowser != null) {
            itemSearchFragment.itemBrowser.loader.selectionMode = true;
            itemSearchFragment.itemBrowser.loader.activity = PowerSearch2.this;
        } else {
            itemSearchFragment.activity = PowerSearch2.this;
        }
    }
    pagerAdapter.fragments.clear();
    pagerAdapter.titles.clear();
    pagerAdapter.fragments.add(itemSearchFragment);
    pagerAdapter.titles.add("Results");
    pagerAdapter.notifyDataSetChanged();
}        }
    }
}
