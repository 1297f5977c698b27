/*
 * Shows the nominated games for one contest category and lets the user vote each one up or down or
 * nominate another. onCreate reads the category id from the launching intent and wires vote
 * listeners into the ItemBrowser's adapter. It then starts the browser's list load and separately
 * fetches the category's name, HTML description and creator. The floating button opens
 * PowerSearch2 in selection mode with request code 100, and onActivityResult posts the chosen game
 * id and puts the returned item at the top of the browser's list. Every request carries
 * categoryId, so it has to be read in onCreate before any of them is sent.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import base.BaseActivity;
import app.browse.GameItem;
import app.browse.ItemBrowserAdapter;
import app.itembrowser.ItemBrowserLoader;

import co.selmelio.genesis.ux.item.ItemBrowser;
import co.selmelio.genesis.ux.user.UserDisplay;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContestItemsActivity extends BaseActivity {
    /**
     * Browser view from the layout; its loader owns the item list and the adapter that the vote
     * and nominate callbacks change in place.
     */
    public ItemBrowser itemBrowser;
    /**
     * Taken from the intent's "categoryId" extra; a missing extra leaves it null, so the list
     * query ends in categoryId=null.
     */
    public String categoryId;
    /**
     * Handles the game picked in PowerSearch2, which comes back as the "itemId" extra: 100 is the
     * request code the floating button uses. A missing intent or id ends here without a request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && data != null) {
            String itemId = data.getStringExtra("itemId");
            if(itemId != null) {
                ApiClient api = new ApiClient(getApplicationContext());
                // On success the reply's "item" object is parsed and inserted at position 0, so
                // the new nomination shows first. The progress and empty-state views are hidden
                // because the list may have been empty until now. Failure leaves the screen
                // unchanged.
                api.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            GameItem item = new GameItem(json.getJSONObject("item"));
                            itemBrowser.progressView.setVisibility(View.GONE);
                            itemBrowser.findViewById(R.id.uxItemBrowserNotFoundContainer).setVisibility(View.GONE);
                            ItemBrowserLoader loader = itemBrowser.loader;
                            // The item goes into the loader's own list before submitList, so later
                            // vote replies find it with indexOf.
                            loader.itemList.add(0, item);
                            loader.adapter.submitList(loader.itemList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject json) {

                    }
                };
                // The body pairs the category with the picked game; postWithUser is the call used
                // for every write on this screen.
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("categoryId", categoryId);
                    postData.put("itemId", itemId);
                    api.postWithUser(getApplicationContext(), "/contest/item/add.php", postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The browser's empty-state text and the adapter's vote settings are set before loadBrowser
     * starts the load, and categoryId is read before the load URL is built from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_items);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemBrowser = findViewById(R.id.contestItemsBrowser);
        // Shown by the browser when the category has no nominations yet.
        itemBrowser.nothingFoundMessage = "Nominate some games for this category!";
        itemBrowser.nothingFoundTitle = "No Nominations Yet";

        Intent intent = getIntent();
        categoryId = intent.getStringExtra("categoryId");

        Objects.requireNonNull(itemBrowser);
        // Each upvote posts categoryId, the clicked item's id and a type of "up". The reply's
        // "voteScore" string becomes the item's contestScore, and only that row is redrawn.
        ItemBrowserAdapter.OnItemActionListener upvoteListener = new ItemBrowserAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(GameItem item, int position) {
                ApiClient api = new ApiClient(getApplicationContext());
                api.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            // The score is stored on the same GameItem object that the row holds,
                            // so the object changes even if the row is not found again below.
                            item.contestScore = json.getString("voteScore");

                            ItemBrowserLoader loader = itemBrowser.loader;
                            // The row is looked up again, because the list may have shifted since the click.
                            int index = loader.itemList.indexOf(item);
                            if (index >= 0) {
                                loader.itemList.set(index, item);
                                loader.adapter.notifyItemChanged(index);
                            }
                            loader.adapter.submitList(loader.itemList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("UPVOTE", "Success: " + json.toString());
                    }

                    @Override
                    public void onFailure(JSONObject json) {

                    }
                };
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("categoryId", categoryId);
                    postData.put("itemId", item.itemId);
                    postData.put("type", "up");
                    api.postWithUser(getApplicationContext(), "/contest/item/vote.php", postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Same flow as the upvote listener but with type "down"; the score shown is whatever
        // "voteScore" the server returns, not a local minus one.
        ItemBrowserAdapter.OnItemActionListener downvoteListener = new ItemBrowserAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(GameItem item, int position) {
                ApiClient api = new ApiClient(getApplicationContext());
                api.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            item.contestScore = json.getString("voteScore");

                            ItemBrowserLoader loader = itemBrowser.loader;
                            int index = loader.itemList.indexOf(item);
                            if (index >= 0) {
                                loader.itemList.set(index, item);
                                loader.adapter.notifyItemChanged(index);
                            }
                            loader.adapter.submitList(loader.itemList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("DOWNVOTE", "Success!");
                    }

                    @Override
                    public void onFailure(JSONObject json) {

                    }
                };
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("categoryId", categoryId);
                    postData.put("itemId", item.itemId);
                    postData.put("type", "down");
                    api.postWithUser(getApplicationContext(), "/contest/item/vote.php", postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The vote flag and both listeners are placed on the browser's own adapter so its rows can
        // call them.
        ItemBrowserAdapter adapter = itemBrowser.loader.adapter;
        adapter.voteEnabled = true;
        adapter.voteEnabled = Boolean.TRUE;
        adapter.upvoteListener = upvoteListener;
        adapter.downvoteListener = downvoteListener;
        // The bottom bar is hidden, and the list is fetched from the contest endpoint with the
        // category id in the query, together with the browser's own query parameters.
        itemBrowser.setBottomBarVisible(false);
        itemBrowser.loadBrowser("/contest/items/get.php?categoryId=" + categoryId, itemBrowser.queryParams);
        // Placeholder title until the category request below returns its name; if that request
        // fails, the placeholder stays.
        setTitle("Loading...");

        // A second request to the same endpoint, with categoryId in the body, fills the header:
        // the title, the HTML description and the user who created the category.
        ApiClient api = new ApiClient(getApplicationContext());
        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject json) {

                // Title, description and user share one try, so a missing key stops the rest of
                // the header but not the item loop below.
                try {
                    JSONObject categoryObj = json.getJSONObject("category");
                    getSupportActionBar().setTitle(categoryObj.getString("name"));

                    TextView description = findViewById(R.id.contestItemsDescription);
                    description.setText(Html.fromHtml(categoryObj.getString("description")));

                    JSONObject userObj = categoryObj.getJSONObject("user");
                    UserDisplay user = findViewById(R.id.contestItemsUser);
                    user.bindUser(userObj.getString("avatarPath"), userObj.getString("username"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The items in this reply are only logged by name; the visible list comes from the
                // browser's own load.
                try {
                    JSONArray itemArray = json.getJSONArray("items");
                    for(int i = 0; i < itemArray.length(); i++) {
                        JSONObject obj = itemArray.getJSONObject(i);
                        Log.i("FOUND", obj.getString("name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject json) {

            }
        };
        try {
            JSONObject postData = new JSONObject();
            postData.put("categoryId", categoryId);
            api.readApiParams(getApplicationContext(), "contest/items/get.php", postData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nominating goes through PowerSearch2 in selection mode for games; its result arrives in
        // onActivityResult under request code 100.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent powerSearch = new Intent(ContestItemsActivity.this, PowerSearch2.class);
                powerSearch.putExtra("selectionMode", true);
                powerSearch.putExtra("type", "game");
                powerSearch.putExtra("title", "Nominate A Game");
                powerSearch.putExtra("message", "You can nominate a game for this award category.");
                ContestItemsActivity.this.startActivityForResult(powerSearch, 100);
            }
        });
    }

    /**
     * The toolbar's up arrow does the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
