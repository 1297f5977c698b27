/*
 * Displays one user game list: it requests item/list/info.php by listId, or by username and
 * listKey, and builds the screen once the reply arrives. The success handler sets the collapsing
 * toolbar title, stores listId, fills a pager with a List tab and a Comments tab, and shows the
 * description, score and owner. It also gives the comments fragment its thread key, wires the vote
 * buttons, and loads up to three header images. listId is the state shared with the vote buttons
 * and the owner edit menu, and the edit menu does nothing until the reply has set it.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import listpages.CommentsFragment;
import listpages.ListFragment;

import app.api.ApiClient;
import app.images.ImageLoader;
import app.links.HtmlFormatter;
import app.profile.tabs.FragmentTitlePagerAdapter;

import co.selmelio.genesis.comments.CommentsView;
import co.selmelio.genesis.ux.user.UserDisplay;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import list.PagedListView;
import list.ScoreDownHandler;
import list.ScoreUpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewActivity extends primaryActivity {

    /**
     * Pager whose scoreListener rewrites the score text; the vote buttons hand it to their
     * response handlers.
     */
    public PagedListView listLoader;
    /**
     * Null until the info reply has been parsed.
     */
    public String listId;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Kept from onCreateOptionsMenu.
     */
    public android.view.Menu menu;
    public ApiClient api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolbar);

        final Intent extras = getIntent();
        listLoader = new PagedListView(getApplicationContext());
        collapsingToolbar.setTitle("Loading...");

        // Type 1 gets a plus prefix and any other type shows the score as given; for example, type
        // 1 with "4" shows "+4".
        listLoader.scoreListener = new PagedListView.ScoreListener() {
            @Override
            public void onScoreUpdated(int type, String score) {
                if (type == 1) {
                    ((TextView) findViewById(R.id.viewListScore)).setText("+" + score);
                } else {
                    ((TextView) findViewById(R.id.viewListScore)).setText(score);
                }
            }
        };

        final ViewPager pViewPager = findViewById(R.id.listViewViewPage);
        final TabLayout pTabLayout = findViewById(R.id.listViewTabLayout);
        // The adapter starts with no pages; both tabs are added only in the success handler.
        final FragmentTitlePagerAdapter pAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager());
        final ListFragment listFragment = new ListFragment();


        pViewPager.setAdapter(pAdapter);
        pTabLayout.setupWithViewPager(pViewPager);

        setupNavigationDrawer(R.id.viewListNavMenu, R.id.viewListDrawerLayout, R.id.toolbar);
        api = new ApiClient(getApplicationContext());
        // The listener is attached before the request at the end of onCreate is issued, so the
        // reply is handled here.
        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing key or parse error anywhere below jumps to the catch at the end
                    // and skips every later step, so a failure here leaves the pager with no tabs.
                    JSONObject info = response.getJSONObject("info");
                    collapsingToolbar.setTitle(info.getString("name"));
                    listId = info.getString("id");
                    if (extras.hasExtra("highlightComment")) {
                        Log.i("VIEWLIST", "Comment: " + extras.getStringExtra("highlightComment"));

                    }


                    // The list fragment receives listId through its arguments before it becomes
                    // page 0.
                    Bundle params = new Bundle();
                    params.putString("listId", listId);
                    listFragment.setArguments(params);
                    pAdapter.fragments.add(listFragment);
                    pAdapter.titles.add("List");

                    CommentsFragment commentFragment;

                    // With a highlightComment extra, the comments fragment is built around that
                    // comment id.
                    if (extras.hasExtra("highlightComment")) {
                        commentFragment = new CommentsFragment(extras.getStringExtra("highlightComment"));
                    } else {
                        commentFragment = new CommentsFragment();
                    }

                    pAdapter.fragments.add(commentFragment);
                    pAdapter.titles.add("Comments");

                    // Both pages must already be in fragments and titles before this notify, and
                    // the two lists stay index-aligned.
                    pAdapter.notifyDataSetChanged();

                    // Index 1 is the Comments tab because it was added second.
                    if (extras.hasExtra("highlightComment")) {
                        pTabLayout.setScrollPosition(1, 0, true, true);
                        pViewPager.setCurrentItem(1);
                    }

                    String ownerId = info.getString("userId");
                    if (ownerId.matches(api.getUserId())) {

                    }

                    // HTML tags are stripped before the emptiness check: "<p></p>" becomes "" and
                    // hides the view, while " " keeps length 1 and is shown.
                    if (info.getString("description").replaceAll("\\<[^>]*>","").length() == 0) {
                        findViewById(R.id.viewListDescription).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.viewListDescription)).setText(new HtmlFormatter().format(ListViewActivity.this, info.getString("description")));
                    }

                    // getInt supplies the sign check and getString the text: -3 shows "-3", 0
                    // shows "+0" and 12 shows "+12".
                    if (info.getInt("score") < 0) {
                        ((TextView) findViewById(R.id.viewListScore)).setText(info.getString("score"));
                    } else {
                        ((TextView) findViewById(R.id.viewListScore)).setText("+" + info.getString("score"));
                    }
                    UserDisplay pUserDisplay = findViewById(R.id.viewListUserDisplay);
                    pUserDisplay.bindUser(info.getString("avatarPath"), info.getString("username"));

                    // For username player1 and nameKey best-rpgs the key is
                    // "/list/player1/best-rpgs/".
                    String threadKey = "/list/" + info.getString("username") + "/" + info.getString("nameKey") + "/";
                    commentFragment.threadKey = threadKey;
                    // If the comments fragment already has a view, the thread loads now; otherwise
                    // only its threadKey field is set.
                    if (commentFragment.rootView != null) {

                        CommentsView cView = commentFragment.rootView.findViewById(R.id.viewListTabCommentsView);

                        if (commentFragment.replyId == null) {
                            cView.loadThread(threadKey);
                        } else {
                            // For a reply target, the view's reply thread key is set and the reply
                            // id is added to shownCommentIds before the thread loads.
                            cView.replyThreadKey = threadKey;
                            cView.replyController.shownCommentIds.add(commentFragment.replyId);
                            cView.loadThread(threadKey);
                        }


                    }

                    // Each vote click builds its own ApiClient and posts the current listId; the
                    // down and up handlers both receive listLoader.
                    findViewById(R.id.viewListDownvote).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PagedListView loader = listLoader;
                            ApiClient voteApi = new ApiClient(loader.context.getApplicationContext());
                            voteApi.responseListener = new ScoreDownHandler(loader);
                            try {
                                JSONObject voteParams = new JSONObject();
                                voteParams.put("listId", listId);
                                voteApi.postWithUser(loader.context, "pointrev/lists/voteDown.php", voteParams);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                    findViewById(R.id.viewListUpvote).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PagedListView loader = listLoader;
                            ApiClient voteApi = new ApiClient(loader.context.getApplicationContext());
                            voteApi.responseListener = new ScoreUpHandler(loader);
                            try {
                                JSONObject voteParams = new JSONObject();
                                voteParams.put("listId", listId);
                                voteApi.postWithUser(loader.context, "pointrev/lists/voteUp.php", voteParams);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                    if (response.has("images")) {
                        JSONArray images = response.getJSONArray("images");
                        Log.i("LISTVIEW", "Got info images: " + images.toString());
                        // validSlots ends up as the smaller of 3 and the image count: 2 images
                        // fill headers 1 and 2 and leave header 3 untouched, while 5 images use
                        // only the first three.
                        int validSlots = 3;
                        int counted = images.length();
                        if (counted < validSlots) {
                            validSlots = counted;
                        }

                        if (validSlots >= 1) {
                            imageLoader.load(ListViewActivity.this, (ImageView) findViewById(R.id.viewListHeader1), images.getJSONObject(0).getString("image"), R.mipmap.ic_placeholder_big_foreground);
                        }
                        if (validSlots >= 2) {
                            imageLoader.load(ListViewActivity.this, (ImageView) findViewById(R.id.viewListHeader2), images.getJSONObject(1).getString("image"), R.mipmap.ic_placeholder_big_foreground);
                        }

                        if (validSlots >= 3) {
                            imageLoader.load(ListViewActivity.this, (ImageView) findViewById(R.id.viewListHeader3), images.getJSONObject(2).getString("image"), R.mipmap.ic_placeholder_big_foreground);
                        }



                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {

            }
        };
        try {
            JSONObject readApiParams = new JSONObject();
            // listId takes precedence; if there is no listId and not both username and listKey,
            // the request goes out with empty parameters.
            if (extras.hasExtra("listId")) {
                readApiParams.put("listId", extras.getStringExtra("listId"));
            } else if (extras.hasExtra("username") && extras.hasExtra("listKey")) {
                readApiParams.put("username", extras.getStringExtra("username"));
                readApiParams.put("listKey", extras.getStringExtra("listKey"));
            }
            // An exception while building the parameters or starting the request is swallowed, and
            // the title stays at "Loading...".
            api.readApiParams(ListViewActivity.this, "item/list/info.php", readApiParams);

        } catch (Exception e) {

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.list_view_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super runs first; the edit item opens ItemListEditor only after listId is known, and
        // true is returned for every item.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.listViewMenuOwnerEdit && listId != null) {
            Intent editor = new Intent(this, ItemListEditor.class);
            editor.putExtra("listId", listId);
            startActivity(editor);
        }
        return true;
    }
}
