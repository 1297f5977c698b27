/*
 * Browses items of a single type taken from the "bType" extra. It configures an ItemBrowser view
 * from intent extras (backlog user, sort, path, title, tags), loads a carousel of posts for that
 * type, and forwards submitted searches to PowerSearch2. Creation stops and finishes the activity
 * when the extras or the type are missing. The browser receives its type, sort, url and tag
 * selections before setPageNo(1) and reloadItems() fetch the first page.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.callbacks.PostItem;
import app.itembrowser.ItemBrowserLoader;
import alravan.PostListAdapter;
import alravan.PostLoadListener;

import co.selmelio.genesis.ux.item.ItemBrowser;
import co.selmelio.genesis.ux.posts.PostCarousel;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import org.json.JSONObject;

import reporting.ErrorReporter;

public class itemBrowse extends primaryActivity {
    public String browseType = "games";
    /**
     * Default list path. The "path" extra replaces it and is also handed to the browser as its
     * url.
     */
    public String browsePath = "/item/browse/index.php";
    public ItemBrowser browser;
    public Toolbar toolbar;

    /**
     * Sets the sort query parameter on a path. Without "sort=", it appends with "?" or "&" as
     * needed: "/a" with "best" gives "/a?sort=best", and "/a?x=1" gives "/a?x=1&sort=best". With a
     * sort present, its value up to the next "&" is replaced, so "/a?sort=recent&p=2" becomes
     * "/a?sort=best&p=2".
     */
    public final String applySort(String path, String sortType) {
        String result;
        if (!path.contains("sort=")) {
            if (path.contains("?")) {
                result = path + "&sort=" + sortType;
            } else {
                result = path + "?sort=" + sortType;
            }
        } else {
            // "[^&]+" needs at least one character, so an empty value such as "sort=&x=1" does not
            // match and the path comes back unchanged.
            result = path.replaceAll("sort=[^&]+", "sort=" + sortType);
        }
        return result;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_browse);
        toolbar = (Toolbar) findViewById(R.id.toolbarItemBrowse);
        setToolbar(toolbar);
        Log.i("ITEMBROWSER", "Staring up...");
        browser = (ItemBrowser) findViewById(R.id.itemBrowserBrowser);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        Uri uri = Uri.parse(browsePath);
        // Without extras there is no type, so the activity reports the problem and closes before
        // any view is configured.
        if (b == null) {
            ErrorReporter.getInstance().recordException(new Exception("Failed to get extras when opening item browser."));
            finish();
            return;
        }
        browseType = b.getString("bType");
        // A missing bType also ends the screen. Everything below relies on browseType being
        // non-null, including the switch on it.
        if (browseType == null) {
            Toast.makeText(getApplicationContext(), "BAD TYPE TO BROWSE", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Only the presence of "setBacklog" matters, and its value is ignored. The browser
        // receives the stored user id.
        if (getIntent().hasExtra("setBacklog")) {
            ApiClient client = new ApiClient(this);
            browser.setBacklogUser(client.getUserId());
        }
        if (getIntent().hasExtra("defaultSort")) {
            // The extra must hold a serialized ItemBrowser.SortType. A "sort" extra read further
            // down overrides it.
            browser.setSortType((ItemBrowser.SortType) getIntent().getSerializableExtra("defaultSort"));
        }
        browser.setbType(browseType);
        PostCarousel postCarousel = findViewById(R.id.itemBrowserPostCarousel);
        // Set up the carousel's post list and start loading posts
        JSONObject params = new JSONObject();
        PostListAdapter postAdapter = new PostListAdapter(PostItem.CAROUSEL);
        postCarousel.apiClient = new ApiClient(postCarousel.context);
        postAdapter.attachTo(postCarousel.recyclerView);
        // PostLoadListener gets the carousel and the adapter attached to its RecyclerView, so
        // loaded posts land in the carousel.
        postCarousel.apiClient.responseListener = new PostLoadListener(postCarousel, postAdapter);
        try {
            params.put("bType", browseType);
            // The post request is filtered by the same type as the item list.
            postCarousel.apiClient.readApiParams(postCarousel.context, "/post/browse.php", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CollapsingToolbarLayout collaps = findViewById(R.id.itemBrowseToolbarLayout);
        collaps.setTitle("Browse...");

        String query = null;
        if (b.containsKey("sort")) {
            query = b.getString("sort");
            // valueOf needs the exact enum constant name. Any other string throws
            // IllegalArgumentException, which is not caught here.
            browser.setSortType(ItemBrowser.SortType.valueOf(query));
        }
        if (b.containsKey("path")) {
            browsePath = b.getString("path");
            browser.url = browsePath;
        }
        if (b.containsKey("title")) {
            ((Toolbar)findViewById(R.id.toolbarItemBrowse)).setTitle(b.getString("title"));
            ((CollapsingToolbarLayout)findViewById(R.id.itemBrowseToolbarLayout)).setTitle(b.getString("title"));
        } else {
            ((CollapsingToolbarLayout)findViewById(R.id.itemBrowseToolbarLayout)).setTitle("Browse...");
            // Capitalizes the first letter, so "games" gives "Recent Games". An empty type would
            // make substring throw.
            if (browseType != null) {
                ((Toolbar)findViewById(R.id.toolbarItemBrowse)).setTitle("Recent " + browseType.substring(0, 1).toUpperCase() + browseType.substring(1));
            } else {
                ((Toolbar)findViewById(R.id.toolbarItemBrowse)).setTitle("Browse");
            }
        }
        // A tag starting with "+" is selected as on and one starting with "-" as off. Other tags
        // appear only in the title. The title joins the raw tags with no separator, so
        // {"+rpg","-horror"} gives "Tags: +rpg-horror", and the header is hidden.
        if (getIntent().hasExtra("tags")) {
            String[] tags = b.getStringArray("tags");
            String tagStr = "";
            for (String tag : tags) {
                if (tag.startsWith("+")) {
                    browser.tagSelections.put(tag.substring(1), TriStateToggleButton.ToggleStatus.on);
                } else if (tag.startsWith("-")) {
                    browser.tagSelections.put(tag.substring(1), TriStateToggleButton.ToggleStatus.off);
                }
                tagStr = tagStr.concat(tag);
            }
            findViewById(R.id.itemBrowserHeader).setVisibility(View.GONE);
            Log.i("ITEMBROWSE", "Set title by tags...");
            toolbar.setTitle("Tags: " + tagStr);
        }
        // The page is set to 1 before the reload so the first fetch starts at the top of the list.
        browser.setPageNo(1);
        browser.reloadItems();
        setupNavigationDrawer(R.id.mainNavMenu, R.id.drawerLayout, R.id.toolbarItemBrowse);
        // The home menu is inflated only when a drawer navigation view is present.
        if (navigationView != null) {
            navigationView.inflateMenu(R.menu.main_nav_menu_home);
        }
        ItemBrowserLoader tabs = new ItemBrowserLoader(this);
        tabs.viewType = 2;
        tabs.clearOnLoad = false;
        // Only "games" adds a browse menu, and it preselects the release view when "focusRelease"
        // is present. A type outside the four cases matches no branch.
        switch (browseType) {
            case "games":
                addNavItem(R.menu.main_nav_menu_browse_games);
                applySort(browsePath, "recent");
                applySort(browsePath, "best");
                applySort(browsePath, "worst");
                if (getIntent().hasExtra("focusRelease")) {
                    browser.setSelected(R.id.itemBrowserMenuRelease);
                }
                break;
            case "sites":
                applySort(browsePath, "recent");
                applySort(browsePath, "best");
                applySort(browsePath, "worst");
                break;
            case "publishers":
                applySort(browsePath, "recent");
                applySort(browsePath, "best");
                applySort(browsePath, "worst");
                break;
            case "platforms":
                applySort(browsePath, "recent");
                applySort(browsePath, "best");
                applySort(browsePath, "worst");
                break;
        }
        SearchView searchView = findViewById(R.id.itemBrowseSearch);
        // A submitted query goes to PowerSearch2 together with the browse type instead of
        // filtering this list. Returning false leaves the SearchView's default submit handling in
        // place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent i = new Intent(itemBrowse.this, PowerSearch2.class);
                i.putExtra("query",searchView.getQuery().toString());
                i.putExtra("queryType", browseType);
                startActivity(i);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setQueryHint("Search " + browseType + "...");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.item_search, menu);
        return true;
    }
}
