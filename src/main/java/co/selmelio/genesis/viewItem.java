/*
 * Shows one catalogue item inside an ItemFragment placed in this activity's fragment container,
 * and lets the user move to neighbouring items from the list it was opened from. The item comes
 * from an "itemId" extra, or from a "path" extra that is first resolved to an itemId through an
 * API call. Optional "browserUrl", "browserParams" and "browserIndex" extras tell the fragment
 * where it sits in that list. The page listeners then prebuild previous and next fragments, and
 * swipes pass them to showItem. The shared fields itemFragment, itemInfo, browserParams and
 * browserUrl tie these together, and itemInfo stays null until the fragment reports a loaded item.
 * Toolbar menu actions open editors, and their results reload the header and releases of the item
 * being shown.
 */
package co.selmelio.genesis;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiClient;
import app.browse.GameItem;
import app.browse.ItemHeaderCallback;
import app.images.ImageLoader;
import app.itemscore2.RatingsTabFragment;
import app.level.LevelNotifier;

import reporting.ErrorReporter;

import co.selmelio.genesis.backlog.BacklogQuickEditView;
import co.selmelio.genesis.items.ItemFragment;
import co.selmelio.genesis.items.ItemHeader;

import report.ReportDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Also acts as the ratings tab's listener, but a rating change is only logged.
 */
public class viewItem extends primaryActivity implements RatingsTabFragment.RatingListener {
    public BacklogQuickEditView quickBacklogEditView;
    /**
     * Set only by fragmentErrorListener.onItemLoaded, so it describes the last item a fragment
     * finished loading.
     */
    public GameItem itemInfo;
    public ImageLoader drawableManager = ImageLoader.getInstance();
    // This is the game header container
    public View headerGameContainer;
    // This is the game title text switcher
    public TextSwitcher gameNameSwitcher;

    // The fragment
    public ItemFragment itemFragment;
    @Override
    public void onRatingChanged(Double newRating) {
        Log.i("RATING", "Item rated!");
    }

    /**
     * Picks one of three start-up routes: an "itemId" extra builds the fragment at once, a "path"
     * extra builds it after a network lookup, and anything else closes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the main layout
        setContentView(R.layout.activity_view_item);

        // Set up the toolbar
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This is the item header
        itemHeader = findViewById(R.id.itemHeader);
        // Set up navigation
        Log.i("NAVIGATION", "Set up GAME nav!");
        setupNavigationDrawer(R.id.viewItemNavMenu, R.id.viewItemDrawerLayout, R.id.toolbar);

        // This is used for quickly editing a user's
        // backlog status
        quickBacklogEditView = findViewById(R.id.viewItemQuickBacklogEditView);

        // Text switcher showing the game name
        gameNameSwitcher = findViewById(R.id.viewPostHeaderGameName);
        // The TextSwitcher asks this factory for each child it animates between, so every one is a
        // full-width, light-coloured TextView cut to two lines with an ending ellipsis.
        gameNameSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(viewItem.this);
                textView.setTextColor(getResources().getColor(R.color.textLight, getTheme()));
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

                return textView;
            }
        });
        headerGameContainer = findViewById(R.id.viewItemHeaderGameContainer);
        // Get the intent
        Intent i = getIntent();

        Log.i("ITEMFRAGMENT", "Initiating fragment...");

        // Create the item fragment
        if (getIntent().hasExtra("itemId")) {
            // With an itemId the fragment can be created before anything is fetched, and it loads
            // the item itself.
            itemFragment = ItemFragment.newInstance(viewItem.this, getIntent().getStringExtra("itemId"));
            itemFragment.toolbarAlphaListener = fragmentItemLoadListener;
            // A browserUrl means the item was opened from a list, so the fragment is told its
            // index (default 0), the list's API path and its query parameters.
            if (getIntent().hasExtra("browserUrl")) {
                try {
                    browserParams = new JSONObject(getIntent().getStringExtra("browserParams"));
                    browserUrl = getIntent().getStringExtra("browserUrl");
                    itemFragment.setItemData(getIntent().getIntExtra("browserIndex", 0), browserUrl, browserParams);
                    itemFragment.itemLoadedListener = fragmentErrorListener;
                    itemFragment.nextItemListener = nextPageListener;
                    itemFragment.previousItemListener = previousPageListener;
                    // The next, previous and loaded listeners are attached before this call, so
                    // they are in place when the fragment starts looking for its neighbours.
                    itemFragment.scanAdjacentItems();

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Replacing with no tag swaps out whatever fragment is already in the
                    // container.
                    transaction.replace(R.id.viewItemFragmentContainer, itemFragment, null);
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Without a list, browserParams is an empty object, so any neighbour request built
                // later carries only its own pageNo.
                browserParams = new JSONObject();
                Log.i("ITEMFRAGMENT", "Didn't get a browserUrl!");
                itemFragment.itemLoadedListener = fragmentErrorListener;
                itemFragment.nextItemListener = nextPageListener;
                itemFragment.previousItemListener = previousPageListener;
                itemFragment.scanAdjacentItems();

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.viewItemFragmentContainer, itemFragment, null);
                transaction.commit();
            }
        } else if (getIntent().hasExtra("path")) {
            Log.i("ITEMFRAGMENT", "load via path");
            String itemPath = i.getStringExtra("path");
            // Captures the item type and a key of letters, digits, hyphens and dots, and needs a
            // trailing slash. find() allows text before the match, so "x/game/abc-1.2/" gives
            // group 1 "game" and group 2 "abc-1.2", while "game/abc" has no match and the activity
            // closes.
            Pattern pathMatch = Pattern.compile("(game|platform|publisher|localization|site)/([a-zA-Z0-9\\-.]+)/");
            if (itemPath != null) {
                Matcher pathMatcher = pathMatch.matcher(itemPath);
                if (pathMatcher.find()) {
                    try {
                        ApiClient loadPath = new ApiClient(getApplicationContext());
                        JSONObject loadPathParams = new JSONObject();
                        loadPath.responseListener = new ApiClient.ResponseListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    if (getIntent().hasExtra("browserParams")) {
                                        browserParams = new JSONObject(getIntent().getStringExtra("browserParams"));
                                    }
                                    if (getIntent().hasExtra("browserUrl")) {
                                        browserUrl = getIntent().getStringExtra("browserUrl");
                                    }

                                    // The path is resolved to an itemId by the server, and that id
                                    // is read from the response's "data" object.
                                    JSONObject data = response.getJSONObject("data");
                                    itemFragment = ItemFragment.newInstance(viewItem.this, data.getString("itemId"));
                                    itemFragment.toolbarAlphaListener = fragmentItemLoadListener;
                                    itemFragment.itemLoadedListener = fragmentErrorListener;
                                    itemFragment.nextItemListener = nextPageListener;
                                    itemFragment.previousItemListener = previousPageListener;
                                    itemFragment.setItemData(getIntent().getIntExtra("browserIndex", 0), browserUrl, browserParams);
                                    itemFragment.scanAdjacentItems();

                                    FragmentManager fm = getSupportFragmentManager();
                                    FragmentTransaction transaction = fm.beginTransaction();
                                    transaction.replace(R.id.viewItemFragmentContainer, itemFragment, null);
                                    transaction.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(JSONObject response) {

                            }
                        };
                        // Filled in after the listener is attached but before the request is sent,
                        // using the type and key captured by the regex.
                        loadPathParams.put("bType", pathMatcher.group(1));
                        loadPathParams.put("itemKey", pathMatcher.group(2));
                        loadPath.readApiParams(getApplicationContext(), "item/get.php?description=1&tags=1&extendedGame=1&metaScore=1&bestImage=1", loadPathParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A path that does not match the pattern, a null path, or no usable extra at
                    // all closes the activity.
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }

        // Runs on every route, including those that have just called finish().
        LevelNotifier.getInstance().refreshLevel(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Kept so other code can reach the toolbar menu after it is built.
        optionsMenu = menu;
        // Outside of release builds, add the debug menu
        if (!BuildConfig.BUILD_TYPE.matches("release")) {
            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(R.menu.item_debug, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Deal with back presses
     */
    @Override
    public void onBackPressed() {
        // Hide the full description if it is showing, otherwise close the drawer
        // or fall back to the default behaviour
        boolean isViewingFullDescription = false;
        // Null checks come first because itemFragment is created late on the path route and its
        // rootView may not exist yet. Back then closes the full description first, then an open
        // drawer, and only then falls to the default behaviour.
        if (itemFragment != null && itemFragment.rootView != null
                && itemFragment.rootView.findViewById(R.id.viewItemDemoDescFull).getVisibility() == View.VISIBLE) {
            isViewingFullDescription = true;
        }
        if (isViewingFullDescription) {
            itemFragment.rootView.findViewById(R.id.viewItemDemoDescFull).setVisibility(View.GONE);
        } else if (((DrawerLayout) findViewById(R.id.viewItemDrawerLayout)).isDrawerOpen(8388611)) {
            ((DrawerLayout) findViewById(R.id.viewItemDrawerLayout)).closeDrawer(8388611);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the description, basic-info and game-details editors. Code 2
        // comes from the release editor and skips the header reload.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("RESULT", "Got Result: " + requestCode + " result: " + resultCode);
        if (requestCode == 1) {
            // The header can be missing at first, so it is looked up again when needed.
            if (itemHeader == null) {
                itemHeader = findViewById(R.id.itemHeader);
            }
            if (itemHeader != null) {
                // Reload the header for the current item
                String headerItemId = itemInfo.itemId;
                // Reuses the header's own ApiClient, swapping in a fresh ItemHeaderCallback so the
                // reloaded data is drawn into this header.
                ApiClient headerClient = itemHeader.settings;
                headerClient.responseListener = new ItemHeaderCallback(itemHeader, this);
                headerClient.readApi(itemHeader.getContext(),
                        "item/get.php?bestImage=1&tags=1&summary=5&extendedGame=1&metaScore=1&itemId=" + headerItemId);
            } else {
                Log.e("ItemHeader", "Tried to reload header when viewing an item ");
            }
            // Reload the releases
            itemFragment.reloadReleases();
        }

        // Reached for every request code, so the release list is refreshed after any editor
        // returns.
        itemFragment.reloadReleases();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from an editor, so the header is reloaded
        // whenever a fragment exists.
        super.onResume();
        if (itemFragment != null) {
            itemFragment.reloadHeader();
        }
        Log.i("VIEWITEM", "Reload header");
    }

    public Menu optionsMenu;
    /**
     * Base query for the list the item came from. Each neighbour fragment gets its own copy with a
     * pageNo added.
     */
    public JSONObject browserParams;
    /**
     * The list's API path, handed to each neighbour fragment as apiPath.
     */
    public String browserUrl;

    /**
     * This handles clicks to the main toolbar.
     * @param item The menu item that was selected.
     * @return always false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is checked by its own if rather than else-if, and the method returns false
        // whichever item was chosen.
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();

        if (itemId == R.id.viewItemMainMenuDescription && itemFragment != null) {
            Intent i = new Intent(viewItem.this, item_edit_demo_description.class);
            // Takes itemId from the fragment of the item shown, which exists before that item
            // has loaded.
            i.putExtra("itemId", itemFragment.itemId);
            startActivityForResult(i, 1);
        }

        if (itemId == R.id.viewItemMainMenuBasic && itemFragment != null) {
            Intent i = new Intent(viewItem.this, item_edit_basic_info.class);
            i.putExtra("itemId", itemFragment.itemId);
            startActivityForResult(i, 1);
        }

        if (itemId == R.id.backlogMenuFollow) {
            String itemId1 = itemInfo.itemId;
            throw new NullPointerException();
        }

        if (itemId == R.id.backlogMenuCompleted) {
            String itemId2 = itemInfo.itemId;
            throw new NullPointerException();
        }

        if (itemId == R.id.backlogMenuDropped) {
            String itemId3 = itemInfo.itemId;
            throw new NullPointerException();
        }

        if (itemId == R.id.backlogMenuPlaying) {
            String itemId4 = itemInfo.itemId;
            throw new NullPointerException();
        }

        if (itemId == R.id.backlogMenuRemove) {
            String itemId5 = itemInfo.itemId;
            throw new NullPointerException();
        }

        // Opens the browse screen in backlog mode for games. It does not depend on itemInfo, so it
        // works before the item loads.
        if (itemId == R.id.backlogMenuManage) {
            Intent i = new Intent(viewItem.this, itemBrowse.class);
            i.putExtra("setBacklog", true);
            i.putExtra("bType", "games");
            startActivity(i);
        }

        // Actions guarded by itemInfo do nothing until the fragment has reported a loaded item.
        if (itemId == R.id.viewItemGameEditInfo && itemInfo != null) {
            Intent i = new Intent(viewItem.this, GameEditDetails.class);
            i.putExtra("itemId", itemInfo.itemId);
            startActivityForResult(i, 1);
        }

        if (itemId == R.id.viewItemGameEditReleases && itemInfo != null) {
            Intent i = new Intent(viewItem.this, ItemReleaseEditor.class);
            i.putExtra("itemId", itemInfo.itemId);
            startActivityForResult(i, 2);
        }

        // Both the item's own report entry and the shared report menu open the same dialog, with
        // the type "item".
        if ((itemId == R.id.viewItemReport || itemId == R.id.reportMenuReport) && itemInfo != null) {
            // Report the item
            report.ReportDialog reportDialog = new ReportDialog(viewItem.this, itemInfo.itemId, "item");
            reportDialog.show();
        }

        // Copy the item name to the clipboard
        if (itemId == R.id.viewItemCopyItemName && itemInfo != null) {
            // Puts the item name on the clipboard as plain text, confirms it with a toast, and
            // records it through saveLastItemName.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Ludora Item Name", itemInfo.name);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(viewItem.this, "\""+itemInfo.name+"\" copied to clipboard.", Toast.LENGTH_SHORT).show();
            saveLastItemName(itemInfo.name);
        }

        // Sends a plain-text link built from the item's typeUrl and itemKey through the system
        // chooser. Any exception is passed to ErrorReporter instead of reaching the caller.
        if (itemId == R.id.viewItemShare) {
            // Share the item
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Ludora");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://ludora.example/" + itemInfo.typeUrl + "/" + itemInfo.itemKey + "/");
                startActivity(Intent.createChooser(sendIntent, "Share A Ludora " + itemInfo.typeUrl));
            } catch (Exception e) {
                ErrorReporter.getInstance().recordException(e);
            }
        }

        // Only present in the debug menu added in onCreateOptionsMenu.
        if (itemId == R.id.itemDebugReloadHeader) {
            itemFragment.reloadHeader();
        }
        return false;
    }

    /**
     * Load the next page, if we can
     */
    public ItemFragment.NextItemListener nextPageListener = new ItemFragment.NextItemListener() {
        // Builds the next fragment without showing it. Each call also replaces swipeListener, so a
        // left swipe shows this fragment and a right swipe shows whatever previousFragment holds
        // at the time of the swipe. For example, pageNo 3 and pageIndex 4 give a fragment at
        // itemIndex 4 whose copied params include pageNo 3.
        @Override
        public void onNextItem(int pageNo, int pageIndex, String itemId) {
            Log.i("VIEWITEM", "NExt page: " + pageNo + " -> " + itemId + " INDEX: " + pageIndex);
            // requestParams receives a copy of browserParams, so the pageNo written below is
            // seen only by this fragment.
            nextFragment = ItemFragment.newInstance(viewItem.this, itemId);
            nextFragment.toolbarAlphaListener = fragmentItemLoadListener;
            nextFragment.requestParams = browserParams;
            nextFragment.apiPath = browserUrl;
            nextFragment.itemIndex = pageIndex;

            try {
                nextFragment.requestParams = new JSONObject(browserParams.toString());
                nextFragment.requestParams.put("pageNo", pageNo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same three listeners are attached, so once shown this fragment reports its own
            // neighbours back here.
            nextFragment.previousItemListener = previousPageListener;
            nextFragment.nextItemListener = nextPageListener;
            nextFragment.itemLoadedListener = fragmentErrorListener;
            swipeListener = new SwipeListener() {
                @Override
                public void onLeftSwipe() {
                    showItem(nextFragment);
                }
                @Override
                public void onRightSwipe() {
                    showItem(previousFragment);
                }
            };
        }
    };
    /**
     * Prebuilds the fragment for the item before the current one, or clears it at the very start
     * of the list.
     */
    public ItemFragment.PreviousItemListener previousPageListener = new ItemFragment.PreviousItemListener() {
        @Override
        public void onPreviousItem(int pageNo, int pageIndex, String itemId) {
            Log.i("VIEWITEM", "PREVIOUS page: " + pageNo + " -> " + itemId + " INDEX: " + pageIndex);

            // If this is the first item, then we won't need to load this previous item, right?
            // UNLESS pageIndex is greater than 0, then we can load within this page
            if (pageNo == 1 && pageIndex == 0) {
                previousFragment = null;
            } else {
                // Get the item page thing
                previousFragment = ItemFragment.newInstance(viewItem.this, itemId);
                previousFragment.toolbarAlphaListener = fragmentItemLoadListener;
                previousFragment.requestParams = browserParams;
                previousFragment.apiPath = browserUrl;
                previousFragment.itemIndex = pageIndex;

                try {
                    previousFragment.requestParams = new JSONObject(browserParams.toString());
                    previousFragment.requestParams.put("pageNo", pageNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                previousFragment.previousItemListener = previousPageListener;
                previousFragment.nextItemListener = nextPageListener;
                previousFragment.itemLoadedListener = fragmentErrorListener;
            }
        }
    };

    /**
     * Neighbours prebuilt by the page listeners. Each stays null until reported, and
     * previousFragment is set back to null at the start of the list.
     */
    public ItemFragment previousFragment;
    public ItemFragment nextFragment;
    public ItemHeader itemHeader;
    public SwipeListener swipeListener;

    /**
     * Adds no members. It only lets the activity refer to the view pager's swipe callback under
     * its own name.
     */
    public interface SwipeListener extends co.selmelio.genesis.ux.view.LockableViewPager.SwipeListener {
    }

    /** Shows a neighbouring item built by the page listeners, which then looks for its own neighbours. */
    public void showItem(ItemFragment fragment) {
        // A side with no prebuilt neighbour is ignored, so swiping past either end of the list
        // changes nothing.
        if (fragment == null) {
            return;
        }
        // Updated before the transaction, so back presses, menu actions and activity results act
        // on the newly shown item.
        itemFragment = fragment;
        // The new fragment looks for its own neighbours, which makes the page listeners overwrite
        // previousFragment, nextFragment and swipeListener.
        fragment.scanAdjacentItems();
        getSupportFragmentManager().beginTransaction().replace(R.id.viewItemFragmentContainer, fragment, null).commit();
    }


    /**
     * Whatever its name, this is the item-loaded callback shared by every fragment built here.
     */
    public ItemFragment.ItemLoadedListener fragmentErrorListener = new ItemFragment.ItemLoadedListener() {
        @Override
        public void onItemLoaded(GameItem item) {
            itemInfo = item;
            // The header lives in the fragment's view, so it is looked up again once that exists.
            if (itemHeader == null) {
                itemHeader = findViewById(R.id.itemHeader);
            }
            // The banner is made clickable only after an item has loaded.
            itemHeader.bannerIsClickable = true;

        }
        @Override
        public void onPlayDemo(GameItem itemInfo) {

        }
        @Override
        public void onRelatedItemClicked(String itemId) {
            // A related item opens through the inherited launchItem, which is given the same id
            // for both arguments.
            launchItem(itemId, itemId);
        }
        @Override
        public void onLoadFailure(Exception e) {

        }
    };

    public ItemFragment.ToolbarAlphaListener fragmentItemLoadListener = new ItemFragment.ToolbarAlphaListener() {
        @Override
        public void AlphaChanged(float alpha) {
        }
    };

}
