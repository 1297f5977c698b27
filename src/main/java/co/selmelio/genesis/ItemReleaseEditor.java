/*
 * Lets the user edit which platforms an item is on and the regional release dates for each.
 * onCreate sets up an ItemBrowser in platform mode, loaded from item/browse/itemPlatforms.php for
 * the itemId intent extra, with pull-to-refresh off and an add button that opens PowerSearch2 in
 * selection mode. A returned Intent carrying an itemId extra is fetched and appended to the
 * browser in onActivityResult. Saving reads the browser's current rows and release entries, posts
 * the platform ids to edit/platforms.php, and passes the release payload to a
 * ReleaseUpdateCallback. The overlay field shows progress for both the add flow and the save flow.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiClient;
import base.BaseActivity;
import app.browse.GameItem;
import app.browse.ItemBrowserAdapter;
import app.callbacks.AppHelpers;
import app.callbacks.JsonLogger;
import app.callbacks.ReleaseUpdateCallback;
import app.itembrowser.filter.ItemRowHolder;
import app.itembrowser.ItemBrowserLoader;

import co.selmelio.genesis.ux.item.ItemBrowser;
import co.selmelio.genesis.ux.loading.LoadingOverlay;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemReleaseEditor extends BaseActivity {

    public ItemBrowser browser;
    public ApiClient api;
    public LoadingOverlay overlay;

    /**
     * Keyed by itemId; the switch listener flips an item in or out of this map each time it
     * reports checked as true.
     */
    public Map<String, GameItem> selectedItems = new HashMap<>();

    /**
     * requestCode and resultCode are not checked: any returned Intent with an itemId extra starts
     * a fetch of that item. The shared api client's responseListener is replaced before the read
     * so this handler receives the reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            if (data.hasExtra("itemId")) {
                overlay.setText("Adding...");
                overlay.setVisibility(View.VISIBLE);
                api.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The overlay is hidden before parsing, so it closes even when the data
                        // object fails to build a GameItem.
                        overlay.setVisibility(View.GONE);
                        try {
                            GameItem item = new GameItem(response.getJSONObject("data"));
                            browser.addItem(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response) {

                    }
                };
                // The returned id is appended to the query string exactly as received.
                api.readApi(getApplicationContext(), "item/get.php?itemId=" + data.getStringExtra("itemId"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_release_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This add button is also used below as the loader's placeholder view and as the row
        // holder's view.
        findViewById(R.id.releaseEditorAddPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent powerSearch = new Intent(ItemReleaseEditor.this, PowerSearch2.class);
                powerSearch.putExtra("selectionMode", true);
                powerSearch.putExtra("type", "platform");
                powerSearch.putExtra("title", "Add Platform");
                powerSearch.putExtra("message", "Add a platform or release dates.");
                startActivityForResult(powerSearch, 1);
            }
        });

        api = new ApiClient(getApplicationContext());
        overlay = findViewById(R.id.releaseEditorUpdatingOverlay);

        ActionBar ab = getSupportActionBar();
        // requireNonNull throws right here if the toolbar did not become the support action bar.
        Objects.requireNonNull(ab).setDisplayShowHomeEnabled(true);
        browser = findViewById(R.id.itemReleaseDateEditorBrowser);
        ItemBrowserLoader loader = browser.loader;
        // Pull-to-refresh is turned off in two places, on the SwipeRefreshLayout and on the
        // loader's flag; nested scrolling is disabled on the layout as well.
        if (loader != null) {
            SwipeRefreshLayout layout = loader.refreshLayout;
            if (layout != null) {
                layout.setEnabled(false);
                layout.setNestedScrollingEnabled(false);
            }
            loader.pullToRefresh = false;
        }

        Objects.requireNonNull(browser).setBottomBarVisible(false);
        browser.setbType("platform");

        try {
            JSONObject params = new JSONObject();
            // Null when the launching intent has no itemId; JSONObject.put with a null value
            // removes the key, so the request is then sent without it.
            params.put("itemId", getIntent().getStringExtra("itemId"));
            ItemBrowser pItemBrowser = browser;
            View pReleaseView = findViewById(R.id.releaseEditorAddPlatform);
            ItemBrowserLoader pLoader = pItemBrowser.loader;
            // The loader receives this activity and shows the add-platform button as its
            // placeholder.
            pLoader.activity = this;
            pLoader.showPlaceholder = Boolean.TRUE;
            pLoader.placeholderView = pReleaseView;
            browser.setBottomBarVisible(false);
            ItemBrowser pBrowserView = browser;
            View pViewId = findViewById(R.id.releaseEditorAddPlatform);
            ItemBrowserAdapter adapter = pBrowserView.loader.adapter;
            // The row holder, built from the browser and the add button, becomes the adapter's
            // listener.
            ItemRowHolder holder = new ItemRowHolder(pBrowserView, pViewId);
            adapter.showReleases = true;
            // Platform rows get the date row (region dates and remove) and its editing.
            adapter.platformMode = true;
            adapter.actionsType = 2;
            adapter.adapterListener = holder;
            // The callback only acts when checked is true, and then toggles membership: a first
            // report adds the item, a second report for the same itemId removes it.
            browser.setOnSwitchChangeListener(new ItemBrowserLoader.ReleaseEditorCallback() {
                @Override
                public void onSwitchOn (GameItem item, Boolean checked) {
                    if (checked) {
                        if (selectedItems.containsKey(item.itemId)) {
                            selectedItems.remove(item.itemId);
                        } else {
                            selectedItems.put(item.itemId, item);
                        }
                    }
                }
            });
            // Every loader and adapter setting above is applied before this call starts the load.
            browser.loadBrowser("item/browse/itemPlatforms.php", params);
        } catch (Exception e) {
            // Any exception during setup, such as a null loader or adapter, is printed and the
            // browser is never loaded.
            e.printStackTrace();
        }

        FloatingActionButton saveButton = findViewById(R.id.itemReleaseEditorSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button reuses the toolbar save path; findItem depends on
                // onCreateOptionsMenu having inflated the save menu into the toolbar.
                onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menuSave));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * The search id does nothing, menuSave runs the save, and any other id, the home button
     * included, finishes the activity; true is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.app_bar_search) {

        } else {
            switch (id) {
                // Both payloads come from the browser's current contents, not from selectedItems:
                // consolePayload lists every row's itemId under console, and releasePayload holds
                // one object per release entry.
                case R.id.menuSave:
                    overlay.setVisibility(View.VISIBLE);
                    overlay.setText("Updating...");
                    List<GameItem> items = browser.getItems();
                    JSONArray consoleIds = new JSONArray();
                    for (int i = 0; i < items.size(); i++) {
                        GameItem pItem = items.get(i);
                        consoleIds.put(pItem.itemId);
                    }

                    JSONObject consolePayload = new JSONObject();
                    try {
                        consolePayload.put("itemId", getIntent().getStringExtra("itemId"));
                        consolePayload.put("console", consoleIds);
                    } catch (Exception e) {
                        AppHelpers.logAndReport(e, e);
                    }

                    Log.w("RELEASEDATES", "On Consoles:" + consolePayload.toString());
                    JSONObject changedReleases = new JSONObject();

                    List<GameItem.ReleaseEntry> releaseEntries = browser.getItemReleaseDates();
                    JSONArray release = new JSONArray();
                    for (int i = 0; i < releaseEntries.size(); i++) {
                        try {
                            GameItem.ReleaseEntry pEntry = releaseEntries.get(i);
                            JSONObject entryObj = new JSONObject();
                            // Each date is written as a four-digit year, two-digit month and
                            // two-digit day joined by dashes; an entry whose formatting or put
                            // throws is skipped and the remaining entries are still collected.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String ReleaseDate = sdf.format(pEntry.releaseDate);
                            // consoleId comes from the entry's platformItemId, which ties each
                            // date to one platform row.
                            entryObj.put("consoleId", pEntry.platformItemId);
                            entryObj.put("region", pEntry.region);
                            entryObj.put("release", ReleaseDate);
                            release.put(entryObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    JSONObject releasePayload = new JSONObject();
                    try {
                        releasePayload.put("itemId", getIntent().getStringExtra("itemId"));
                        releasePayload.put("releases", release);
                    } catch (Exception e) {
                        AppHelpers.logAndReport(e, e);
                    }

                    // A fresh client carries this request, so the listener on the shared api field
                    // is left as it is. Only consolePayload is posted here; releasePayload goes to
                    // ReleaseUpdateCallback together with this activity.
                    ApiClient api2 = new ApiClient(getApplicationContext());
                    api2.responseListener = new ReleaseUpdateCallback(ItemReleaseEditor.this, releasePayload);
                    api2.postWithUser(getApplicationContext(), "edit/platforms.php", consolePayload);

                    JsonLogger.log(changedReleases, new StringBuilder().append("Params: "), "RELEASEDATES");

                    break;
                default:
                    finish();
                    break;
            }
        }
        return true;
    }
}
