/*
 * Shows one post in a fragment: a header, a tab pager with Post, optional Link and Discussion
 * tabs, a side menu and a rating dialog. The post arrives either as JSON handed to a constructor
 * or from an ApiClient request whose response reaches onPostLoaded through FragmentCallback.
 * onPostLoaded turns the JSON into a PostItem and, once a root view exists, runs setupTabs and
 * then setupInterface; if the view is not built yet, onViewCreated runs them instead when it sees
 * a loaded post. Fields such as post, postJson, rootView, pagerAdapter and the child fragments are
 * shared state between these steps and are cleared again by the destroy callbacks.
 */
package app.viewpost2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import app.api.ApiClient;
import app.callbacks.PostItem;
import reporting.ErrorReporter;
import debug.DebugLog;
import app.drawer.NavMenuController;
import logging.ErrorLogger;
import app.images.ImageLoader;
import app.itemscore.ItemScoreLoadListener;
import app.level.LevelNotifier;
import app.pager.TabPagerAdapter;
import ui.ToastHelper;
import app.viewpost.CommentsFragment;
import app.viewpost.LinkFragment;
import app.viewpost.PostFragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.backlog.BacklogQuickEditView;
import co.selmelio.genesis.comments.CommentsView;
import co.selmelio.genesis.items.score.ItemScoreView;
import co.selmelio.genesis.posts.tags.PostTagFragment;
import co.selmelio.genesis.posts.tags.TagPreview;
import co.selmelio.genesis.primaryActivity;
import co.selmelio.genesis.userProfileView;
import co.selmelio.genesis.ux.posts.PostRatingView;
import co.selmelio.genesis.ux.user.UserDisplay;
import co.selmelio.genesis.viewItem;
import co.selmelio.genesis.viewPost;
import co.selmelio.genesis.viewPost.ViewPostItemListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import me.grantland.widget.AutofitTextView;

import org.json.JSONObject;

public class ViewPostFragment extends Fragment  {
    public TabPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public PostItem post;
    public View rootView;
    /**
     * Set at the end of onPostLoaded; the delayed loading-indicator check in onCreateView reads it
     * to decide whether the spinner is still needed.
     */
    public boolean postLoaded = false;
    /**
     * Bound to the main looper so work started on the background thread in setupInterface can
     * touch views and the pager adapter.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String postId;
    public CommentsFragment discussionFragment;
    public PostFragment postFragment;

    public ImageLoader imageLoader;
    public LinkFragment linkFragment;
    public ApiClient apiClient;
    public JSONObject initialJson;
    public JSONObject postJson;
    public String browserUrl;
    public Context appContext;
    public Activity hostActivity;
    public boolean toolbarVisible = true;
    public viewPost.CommentsListener commentsListener;
    public PostRatingView.OnPostReactionListener ratingListener;
    public ViewPostListener postListener;
    public static  final int DEFAULT_PAGE = 0;
    /**
     * When true, the tab-building runnables select the Discussion tab once it has been added:
     * index 2 when a Link tab is present, otherwise index 1.
     */
    public boolean selectDiscussionTab = false;
    /**
     * Has no methods; callers must supply an object that is also a ViewPostItemListener, because
     * onViewCreated and onPostLoaded cast to that type before calling onPostReady.
     */
    public interface ViewPostListener {

    }

    /**
     * getContext() returns null before the fragment is attached, so appContext stays null here and
     * onViewCreated fills it from requireContext().
     */
    public ViewPostFragment() {
        imageLoader = ImageLoader.getInstance();

        appContext = getContext();
    }

    // Constructor for initial JSON data
    public ViewPostFragment(JSONObject initialJson) {
        // rootView is still null at this point, so onPostLoaded only stores post and postJson; the
        // interface is built later in onViewCreated, which finds post already set.
        imageLoader = ImageLoader.getInstance();

        this.initialJson = initialJson;
        // An empty arguments bundle keeps onViewCreated from failing on getArguments(); postId
        // then reads back as null.
        setArguments(new Bundle());
        onPostLoaded(initialJson);
    }

    // Constructor for loading post from ID
    public ViewPostFragment(Context appContext, int pageNo, String postId, String browserUrl, JSONObject browserParams) {
        // Starts the network request straight away, before any view exists, so the response may
        // land before or after onViewCreated; onPostLoaded handles both orders through its
        // rootView checks.
        imageLoader = ImageLoader.getInstance();

        this.postId = postId;

        // Verify PostID is integral. Or, crash prematurely!
        Integer.parseInt(postId);


        Log.i("VIEWPOSTFRAGMENT", "Initializing with params!");

        this.appContext = appContext;
        try {
            new JSONObject(browserParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.browserUrl = browserUrl;

        // The request asks the server for neighbouring posts, item score, rating and tags in one
        // call; FragmentCallback forwards the reply to this fragment.
        if (postId != null) {
            ErrorReporter.getInstance().delegate.setCustomKey("PostId", postId);
            apiClient = new ApiClient(this.appContext);
            apiClient.responseListener = new FragmentCallback(this);
            apiClient.readApi(this.appContext,   "post/view.php?previousPost=1&nextPost=1&itemScore=1&postRating=1&postTags=1&postId=" + postId);
        }else if (initialJson != null) {
            onPostLoaded(initialJson);
        }

        // Store post ID into bundle
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);
        args.putString("postId", postId);
        args.putString("browserURL", browserUrl);

        if (browserParams != null) {
            args.putString("browserParams", browserParams.toString());
        }

        this.setArguments(args);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.view_post_fragment, container, false);
        // The spinner appears only if the post is still missing 300 ms after inflation, so a post
        // that arrives sooner never shows it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!postLoaded && rootView != null){
                    rootView.findViewById(R.id.viewPostLoadingIndicator).setVisibility(View.VISIBLE);
                }
            }
        }, 300);

        return rootView;
    }


    /**
     * Drops view, child fragment, adapter and context references so the destroyed fragment holds
     * nothing from the activity.
     */
    @Override public void onDestroy() {
        Log.i("POSTFRAGMENT", "DESTROYED");

        rootView = null;
        postFragment = null;
        discussionFragment = null;
        pagerAdapter = null;
        appContext = null;
        hostActivity = null;
        linkFragment = null;


        super.onDestroy();
    }

    /**
     * This clears fewer fields than onDestroy. pagerAdapter, appContext and linkFragment are kept.
     */
    @Override
    public void onDestroyView() {

        rootView = null;
        discussionFragment = null;
        postFragment = null;
        hostActivity = null;

        super.onDestroyView();

    }


    // Nothing is kept in the saved state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fragment arguments are stored separately by the framework, so a recreated instance still
        // finds postId in getArguments().
        outState.clear();
    }

    @Override public void onResume() {
        DebugLog.log(new StringBuilder("RESUME: "), postId, "ViewPostVP2Adapter");
        super.onResume();
    }

    @Override
    public String toString() {
        // Returns null for fragments built from JSON alone, since their arguments carry no postId.
        return this.postId;
    }

    /**
     * Restores identifiers from the arguments, makes sure a context and request exist, fills any
     * preset title and image, then builds tabs and interface only if the post is already loaded.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Get post ID from extras
        Bundle args = this.getArguments();

        args.getInt("pageNo");
        browserUrl = args.getString("browserURL");

        try {
            new JSONObject(args.getString("browserParams"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.postId = args.getString("postId");

        // Fragments recreated by the system arrive without a context or a pending request.
        if (appContext == null) {
            appContext = requireContext();
        }
        // apiClient is already set when the id constructor ran, so a request is issued here only
        // for recreated fragments and only if no post is loaded yet.
        if (apiClient == null) {
            apiClient = new ApiClient(appContext);
            if (post == null && postId != null) {
                apiClient.responseListener = new FragmentCallback(this);
                apiClient.readApi(appContext,   "post/view.php?previousPost=1&nextPost=1&itemScore=1&postRating=1&postTags=1&postId=" + postId);
            }
        }

        // Set image/title in view using information from bundle args
        if (args.containsKey("postTitle")) {
            ((AutofitTextView)rootView.findViewById(R.id.viewPostTitle)).setText(Html.fromHtml(args.getString("postTitle")));
        }
        if (args.containsKey("postImage")) {
            try {
                imageLoader.load(requireContext(), (ImageView)rootView.findViewById(R.id.viewPostPrimaryImage), args.getString("postImage"), R.mipmap.ic_placeholder_big_foreground);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Captured before setupInterface runs, since that method uses hostActivity for intents,
        // the keyboard service and the draft check.
        hostActivity = getActivity();

        // Set toolbar visibility
        if(toolbarVisible) {
            rootView.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);

        }

        // Initialize PagerAdapter.
        pagerAdapter = new TabPagerAdapter(getActivity());

        if(post != null) {

            if (postFragment == null) {
                postFragment = new PostFragment();
            }

            setupTabs();
            setupInterface();
        }

        DebugLog.log(new StringBuilder("Create Root "), postId, "ViewPostVP2Adapter");

        // Notifies here for the case where the post loaded before the view; onPostLoaded covers
        // the opposite order.
        if(postListener != null && post != null) {
            ((ViewPostItemListener)postListener).onPostReady(this, post);
        }

        // View user profile
        rootView.findViewById(R.id.viewPostUserDisplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a post with a username is loaded.
                if(post != null && post.username != null) {
                    Intent intent = new Intent(getActivity(), userProfileView.class);
                    intent.putExtra("user", post.userId);
                    getActivity().startActivity(intent);
                }
            }
        });

        rootView.findViewById(R.id.viewPostTagPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostTagFragment postTagFragment = new PostTagFragment(postId);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The tag lookup keeps a second tag screen from being stacked while one is already
                // showing; back navigation pops it via the "posttag" back-stack entry.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("posttag") == null) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_top);
                    fragmentTransaction.replace(android.R.id.content, postTagFragment, "posttag");
                    fragmentTransaction.addToBackStack("posttag");

                    fragmentTransaction.commit();
                }

            }
        });

        LevelNotifier.getInstance().attach(getActivity());
    }

    /**
     * Needs post, postJson, rootView and postFragment to be set, so it must run after setupTabs;
     * it fills the header, menu, draft banner and image, and adds the tab fragments to the
     * adapter.
     */
    public final void setupInterface() {

        Log.i("BOTTOMSHEET", "Iniializing interface");
        // Pass post data as bundle to the tab views
        Bundle args = new Bundle();
        // Both child fragments receive the same bundle; a missing commentThread only prints a
        // trace and the bundle goes out without it.
        args.putString("json", postJson.toString());
        try {
            args.putString("commentThread", postJson.getString("commentThread"));
        }catch (Exception e ){
            e.printStackTrace();
        }
        Log.i("COMMENT", postJson.toString());

        // Initialize content fragment
        postFragment.setArguments(args);

        // Initialize comments fragment
        discussionFragment = new CommentsFragment();
        discussionFragment.setArguments(args);
        commentsListener = discussionFragment;

        // Apply tags
        try {
            ((TagPreview)rootView.findViewById(R.id.viewPostTagPreview)).setTags(post.tags);
            ((TagPreview)rootView.findViewById(R.id.viewPostTagPreview)).setPostTagColorize(true);
        }catch(Exception e) {
            e.printStackTrace();
        }

        // Header game name and box art are wired only when the toolbar is visible; a hidden
        // toolbar leaves them unset.
        if(rootView.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE) {
            // assign the click event
            TextView gameName = rootView.findViewById(R.id.viewPostHeaderGameName);
            ImageView boxArt = rootView.findViewById(R.id.viewPostHeaderGameBoxArt);
            gameName.setText(Html.fromHtml(post.name));

            View.OnClickListener viewGameListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(hostActivity, viewItem.class);
                    intent.putExtra("itemId", post.itemId);
                    hostActivity.startActivity(intent);
                }
            };

            gameName.setOnClickListener(viewGameListener);
            boxArt.setOnClickListener(viewGameListener);

            DebugLog.log(new StringBuilder().append("Item Image; "), post.itemImage, "VIEWPOSTFRAG");
            // Image strings shorter than 10 characters, including empty ones, fall back to the
            // bundled missing-box-art drawable.
            if(post.itemImage != null && post.itemImage.length() >= 10) {
                imageLoader.load(appContext, boxArt, post.itemImage, R.mipmap.ic_placeholder_big_foreground);
            }else{
                boxArt.setImageResource(R.drawable.missing_boxart);

            }
        }

        NavMenuController navController = new NavMenuController(hostActivity);
        navController.setup((NavigationView)rootView.findViewById(R.id.nv), (DrawerLayout)rootView.findViewById(R.id.drawerLayoutPost), (Toolbar)rootView.findViewById(R.id.toolbar));
        // The listener is set now and again in the posted runnable after the extra menu is
        // appended.
        navController.navigationListener = new MenuItemListener(this);


        // Inflate custom menu items
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BacklogQuickEditView view = rootView.findViewById(R.id.viewPostBacklogQuickEdit);
                view.loadBacklog(post.itemId);

                navController.appendMenuItem(R.menu.main_nav_menu_view_post);
                navController.navigationListener = new MenuItemListener(ViewPostFragment.this);

            }
        }, 0);


        // Passes the comment id from the launching intent when present, otherwise null, so the
        // discussion shows no highlight.
        if(hostActivity != null && hostActivity.getIntent() != null && hostActivity.getIntent().hasExtra("highlightComment")){
            if(commentsListener != null)
                commentsListener.highlightComment(getActivity(), post.fullUrl, this.requireActivity().getIntent().getStringExtra("highlightComment"));
        }else{
            if(commentsListener != null)
                commentsListener.highlightComment(getActivity(), post.fullUrl, null);
        }

        if(getActivity() != null) {
            // The draft banner shows only for unlisted posts owned by the current user;
            // String.matches compares the whole user id string as a regular expression.
            if (post.privacy != null && post.privacy.matches("unlisted") &&
                    post.userId.matches(apiClient.getUserId())) {
                rootView.findViewById(R.id.postViewUnlistedPreview).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.viewPostPublishDraftNotification)).setText("Draft saved as: \"unlisted-" + post.postId + "\"");
                rootView.findViewById(R.id.viewPostPublishButtonDDF).setOnClickListener(new FinishClickListener(this));
            }
        }


        // SharedPreferences are read off the main thread; every change to the adapter and tabs is
        // posted back through mainHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if(post.externalLink != null && post.externalLink.startsWith("http")) {
                    Context sharedPref = appContext;
                    SharedPreferences sharedPreferences = sharedPref.getSharedPreferences(sharedPref.getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);


                    // A Link tab is added only when internalBrowser is 0 and internalBrowserTab is
                    // true; any other setting gives two tabs.
                    if(sharedPreferences.getInt("internalBrowser", 0) == 0 && sharedPreferences.getBoolean("internalBrowserTab", false)) {
                        // Display content in another tab with a webpage
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                linkFragment = new LinkFragment(post.externalLink);

                                // Tab order follows the order of addFragment calls: Post is 0,
                                // Link is 1 and Discussion is 2.
                                pagerAdapter.addFragment(postFragment, "Post");
                                pagerAdapter.addFragment(linkFragment, "Link");
                                // With commentCount 0 the tab reads "Discussion"; with 7 it reads
                                // "Discussion (7)".
                                if (post.commentCount != null && post.commentCount == 0) {
                                    pagerAdapter.addFragment(discussionFragment, "Discussion");
                                } else {
                                    pagerAdapter.addFragment(discussionFragment, "Discussion (" + post.commentCount + ")");
                                }



                                pagerAdapter.notifyDataSetChanged();

                                if (selectDiscussionTab) {
                                    tabLayout.getTabAt(2).select();
                                }
                            }
                        });
                    }else{
                        // Display content as a web link

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pagerAdapter.addFragment(postFragment, "Post");
                                if (post.commentCount != null && post.commentCount == 0) {
                                    pagerAdapter.addFragment(discussionFragment, "Discussion");
                                } else {
                                    pagerAdapter.addFragment(discussionFragment, "Discussion (" + post.commentCount + ")");
                                }

                                pagerAdapter.notifyDataSetChanged();

                                if (selectDiscussionTab) {
                                    tabLayout.getTabAt(1).select();

                                }
                            }
                        });
                    }

                }else {
                    // No external link: only the post and discussion tabs
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                pagerAdapter.addFragment(postFragment, "Post");
                                if (post.commentCount != null && post.commentCount == 0) {
                                    pagerAdapter.addFragment(discussionFragment, "Discussion");
                                } else {
                                    pagerAdapter.addFragment(discussionFragment, "Discussion (" + post.commentCount + ")");
                                }

                                pagerAdapter.notifyDataSetChanged();

                                if (selectDiscussionTab) {
                                    tabLayout.getTabAt(1).select();
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                if(getActivity() != null)
                                    getActivity().finish();
                            }
                        }
                    });
                }

            }
        }).start();

        // Unlisted posts get no comment editor
        if(post.privacy != null && !post.privacy.matches("unlisted")) {
            CommentsView commentsView = discussionFragment.mCommentsView;
            if (commentsView != null) {
                commentsView.setEditorToolbar((ViewGroup)rootView.findViewById(R.id.tools));
            }
            if(hostActivity != null && hostActivity.getIntent().hasExtra("highlightComment")) {
                discussionFragment.mHighlightCommentId = hostActivity.getIntent().getStringExtra("highlightComment");
            }
        }


        // The tab runnables above run later on the main thread, so this refresh can happen before
        // any tab has been added.
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }

        ((TextView)rootView.findViewById(R.id.viewPostTitle)).setText(Html.fromHtml(post.title));

        try {
            if (hostActivity != null) {
                primaryActivity activity = (primaryActivity) hostActivity;
            }
        }catch (Exception e ) {
            ErrorLogger.log(e);
        }

        UserDisplay userDisplay = rootView.findViewById(R.id.viewPostUserDisplay);
        userDisplay.bindUser(post.avatarPath, post.username);

        // Apply the main image
        if(post.mainImagePath != null) {
            imageLoader.load(hostActivity, (ImageView)rootView.findViewById(R.id.viewPostPrimaryImage), post.mainImagePath, R.mipmap.ic_placeholder_big_foreground);
        }else if(post.itemImage != null) {
            imageLoader.load(hostActivity, (ImageView)rootView.findViewById(R.id.viewPostPrimaryImage), post.itemImage, R.mipmap.ic_placeholder_big_foreground);
        }else{
            ((ImageView)rootView.findViewById(R.id.viewPostPrimaryImage)).setImageResource(R.drawable.ic_selmelio);
        }
    }

    /**
     * Creates a new PostFragment on every call, forwards the rating listener, and binds the
     * ViewPager2 to the current adapter before TabLayoutMediator attaches, since the mediator
     * needs an adapter to be set.
     */
    public final void setupTabs() {

        postFragment = new PostFragment();
        postFragment.ratingListener = ratingListener;
        // The listener is also set directly on the rating view when one is already present.
        if (postFragment.ratingView != null) {
            postFragment.ratingView.setOnPostReactionListener(ratingListener);
        }
        postFragment.postArrowIndicatorType = 0;

        postFragment.appBarLayout = (AppBarLayout)rootView.findViewById(R.id.viewPostFragmentAppBar);

        // Setup the tab layout and ViewPager2
        tabLayout = rootView.findViewById(R.id.viewPostTabLayout);
        ViewPager2 viewPager = rootView.findViewById(R.id.viewPostTabPager);
        viewPager.setAdapter(pagerAdapter);



        // Listen for a tab selection to dismiss the soft keyboard
        TabLayout.OnTabSelectedListener keyboardDismissListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Any failure here, such as hostActivity being null, is caught and only
                    // printed.
                    InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }catch(Exception e) {
                    e.printStackTrace();
                }

            }
        };
        tabLayout.addOnTabSelectedListener(keyboardDismissListener);

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Tab labels come from the adapter's titles list by position, so they follow the
                // order of addFragment calls.
                tab.setText(pagerAdapter.titles.get(position));

            }
        }).attach();

    }

    /**
     * Called from the JSON constructor or from the API response; it stores the parsed post and
     * builds the interface only when a view exists, otherwise onViewCreated does that later.
     */
    public final void onPostLoaded(JSONObject jsonObject) {
        this.post = new PostItem(jsonObject);
        this.postJson = jsonObject;

        ErrorReporter.getInstance().delegate.setCustomKey("PostId", post.postId);

        if(rootView != null) {
            setupTabs();
            setupInterface();
        }

        if(postListener != null && rootView != null) {
            ((ViewPostItemListener)postListener).onPostReady(this, post);
        }

        // Set after setup so the delayed loading check in onCreateView sees the post as loaded and
        // leaves the spinner hidden.
        postLoaded = true;
        if(rootView != null) {
            rootView.findViewById(R.id.viewPostLoadingIndicator).setVisibility(View.GONE);
        }
    }

    /**
     * Requires a logged-in user and a loaded post; either check failing returns before any dialog
     * is built.
     */
    public void showRatingDialog(){

        if(this.apiClient.requireLoginActivity(hostActivity, R.string.login_is_required_post_reaction) == false)
            return;

        if(post == null) {
            ToastHelper.show(appContext, "Please wait until the post loads complete.", Toast.LENGTH_SHORT);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout layout = new LinearLayout(getActivity());
        // Inflate and set the layout for the dialog
        getLayoutInflater().inflate(R.layout.post_rate_bottom_sheet, layout);
        // The layout's own Give button is hidden and passed to VoteClickListener, while the
        // dialog's positive button does the voting.
        layout.findViewById(R.id.postRateBottomGiveButton).setVisibility(View.GONE);

        builder.setView(layout);

        ((TextView)layout.findViewById(R.id.postRateBottomItemName)).setText(Html.fromHtml(post.name));

        layout.findViewById(R.id.postRateBottomSheetTitle).setVisibility(View.GONE);
        SeekBar postRateBottomSeekbar = (SeekBar)layout.findViewById(R.id.postRateBottomSeekbar);
        Button postRateBottomGiveButton = (Button)layout.findViewById(R.id.postRateBottomGiveButton);

        // Assign scoring to view
        ItemScoreView scoresList = layout.findViewById(R.id.postRateBottomScoreView);
        // Item scores load asynchronously into the score view; a failure only prints a trace and
        // the dialog still opens.
        try {
            String itemId = post.itemId;

            ApiClient itemApi = new ApiClient(scoresList.getContext());
            itemApi.responseListener = new ItemScoreLoadListener(scoresList, itemId);
            itemApi.readApi(scoresList.context, "/item/score/get.php?itemId=" + itemId);
        }catch (Exception e) {
            e.printStackTrace();
        }

        builder.setPositiveButton("Give", new VoteClickListener(this, postRateBottomGiveButton, postRateBottomSeekbar));
        builder.setNegativeButton("Cancel", DismissListener.INSTANCE);

        builder.create().show();
    }

    /**
     * Stores the flag so onViewCreated can apply it, and updates the toolbar at once if the view
     * already exists.
     */
    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;

        if(rootView != null) {
            if(toolbarVisible) {
                rootView.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);

            }
        }
    }
}
