/*
 * Shows one item's page. newInstance starts fetching the item through an ItemLoadHandler bound to
 * the fragment, and onCreateView builds the header, toolbar, quick actions, drawer menu and
 * app-bar tracking. When onResume finds an item but no setup yet, setupView binds the header and
 * posts a main-thread task that creates the tab adapter, links tab titles to the pager and calls
 * setupTabs, which picks tabs by the item's typeUrl and child count. setItemData records the list
 * query and position (apiPath, requestParams, pageNo, itemIndex) that scanAdjacentItems,
 * loadPreviousPage and loadNextPage share to report neighbouring item ids to the next and previous
 * listeners.
 */
package co.selmelio.genesis.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.api.ApiClient;
import base.BaseActivity;
import app.browse.GameItem;
import app.browse.ItemCallbackAdapter;
import app.browse.ItemHeaderCallback;
import app.browse.ItemLoadHandler;
import app.browse.ItemNavigationListener;
import app.browse.SimilarItemsClickListener;
import app.drawer.NavMenuController;
import app.images.ImageLoader;
import games.PlatformGamesFragment;
import games.PublisherGamesFragment;
import app.itembrowser.ItemBrowserLoader;
import app.itemscore2.ItemBrowserFragment;
import app.itemscore2.ItemScoreFragment;
import app.itemscore2.PostsTabFragment;
import app.itemscore2.PropertiesTabFragment;
import app.itemscore2.RatingsTabFragment;
import app.itemscore2.ReleasesTabFragment;
import app.level.LevelNotifier;
import app.lists.ListQuickAddSheet;
import app.pager.TabPagerAdapter;
import co.selmelio.genesis.R;
import co.selmelio.genesis.backlog.BacklogQuickEditView;
import co.selmelio.genesis.items.score.ItemScoreView;
import co.selmelio.genesis.posts.itemMakePost;
import co.selmelio.genesis.ux.item.ItemBrowser;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import timeline.TimelineAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemFragment extends Fragment {

	public static final int	 DEFAULT_VALUE	 = 0;
	/**
	 * Receive the neighbouring items' page, index and id from scanAdjacentItems; the previous
	 * listener is also called by PreviousPageCallback after a page step.
	 */
	public NextItemListener nextItemListener;
	public PreviousItemListener previousItemListener;

	public GameItem item;
	public ItemHeader itemHeader;
	public ItemScoreView scoreView;
	public View rootView;
	public TabPagerAdapter tabAdapter;
	public ViewPager2 tabPager;
	public ImageView headerBackground;
	public String itemId;
	public Context context = getContext();
	/**
	 * Position of this item within page pageNo of the list query; pageNo is -1 when setItemData
	 * got no query.
	 */
	public int itemIndex;
	public int pageNo = 1;
	public ImageLoader appCompatHelper = ImageLoader.getInstance();
	/**
	 * The list query that placed this item; loadPreviousPage and loadNextPage write idsOnly and
	 * pageNo into requestParams in place, so it keeps the last page asked for.
	 */
	public String apiPath;
	public JSONObject requestParams;
	public ToolbarAlphaListener toolbarAlphaListener;
	public ItemLoadedListener itemLoadedListener;
	public ReleasesTabFragment releasesFragment;
	/**
	 * Set to true by setupView, and onResume only calls setupView while it is false, so the header
	 * and tabs are built once per fragment.
	 */
	public boolean needsSetup = false;
	/**
	 * 1 means fully expanded, 2 fully collapsed, 3 anywhere between; starting at 3 lets the first
	 * full expansion or collapse be logged.
	 */
	public int appBarState = 3;

	public ItemFragment() { }

	/**
	 * The item request goes out before the fragment is attached. The id must be an integer string,
	 * otherwise Integer.parseInt throws NumberFormatException.
	 */
	public static ItemFragment newInstance(Context context,String id){
		Log.i("VIEWITEMFRAGMENT","New instance for "+id);

		Bundle args = new Bundle();

		args.putString("itemId",id);
		ItemFragment fragment = new ItemFragment();
		fragment.context = context;
		fragment.itemId = id;

		Integer itemId = Integer.parseInt(id);
		ApiClient apiClient = new ApiClient(fragment.context);
		apiClient.checkMetered(true);
		// Handling of the item reply is left to ItemLoadHandler, which is handed this fragment.
		apiClient.responseListener = new ItemLoadHandler(fragment);
		Log.i("VIEWITEMFRAGMENT","Load: "+fragment.itemId);
		apiClient.readApi(fragment.context,
				"item/get.php?bestImage=1&summary=5&tags=1&extendedGame=1&metaScore=1&bestImage=1&childCount=1&itemId="+fragment.itemId);
		// The id is kept in the arguments because fields set here, such as itemId and context, are
		// not restored when the system recreates the fragment; onCreateView reads it back from
		// there.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_item_fragment, container, false);
		this.rootView = view;
		itemHeader = view.findViewById(R.id.itemHeader);
		headerBackground = view.findViewById(R.id.viewItemHeaderBackground);
		// Make a toolbar from it

		Toolbar toolbar = view.findViewById(R.id.toolbar);
		((BaseActivity) getActivity()).setupToolbar(toolbar);
		BacklogQuickEditView backlogView = view.findViewById(R.id.viewItemQuickBacklogEditView);
		itemId = getArguments().getString("itemId");
		backlogView.loadBacklog(itemId);

		view.findViewById(R.id.viewItemQuickList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ListQuickAddSheet quickAddSheet = new ListQuickAddSheet(itemId);
				quickAddSheet.show(getActivity().getSupportFragmentManager(), "listQuickAdd");
			}
		});
		view.findViewById(R.id.viewItemMakePost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), itemMakePost.class);
				i.putExtra("itemId",itemId);
				getActivity().startActivity(i);
			}
		});

		// Swipes over the header go to the neighbouring items that the activity has found.
		((co.selmelio.genesis.ux.view.GestureCollapsingToolbarLayout) view.findViewById(R.id.viewItemGestureToolbar)).setOnSwipeListener(new co.selmelio.genesis.ux.view.LockableViewPager.SwipeListener() {
			@Override
			public void onLeftSwipe() {
				co.selmelio.genesis.viewItem host = (co.selmelio.genesis.viewItem) getActivity();
				if (host.swipeListener != null) host.swipeListener.onLeftSwipe();
			}
			@Override
			public void onRightSwipe() {
				co.selmelio.genesis.viewItem host = (co.selmelio.genesis.viewItem) getActivity();
				if (host.swipeListener != null) host.swipeListener.onRightSwipe();
			}
		});

		// Puts the drawer and the item menu on this fragment's own toolbar; menu choices go to an
		// ItemNavigationListener that holds this fragment.
		NavMenuController navMenuController = new NavMenuController(getActivity());
		navMenuController.setup(view.findViewById(R.id.nv),
								view.findViewById(R.id.drawerLayout),
								 view.findViewById(R.id.toolbarh));
		navMenuController.appendMenuItem(R.menu.view_item_main_menu);
		navMenuController.navigationListener = new ItemNavigationListener(this);


		itemHeader.setItemLoadedListener(new ItemHeader.ItemLoadedListener() {
			@Override
			public void onItemLoaded(GameItem item) {
			}
		});

		Log.i("ITEMFRAGMENT","View created");

		Bundle args = getArguments();
		context = getContext();
		itemId = args.getString("itemId");


		Integer i = Integer.parseInt(itemId);
		AppBarLayout appBarLayout = view.findViewById(R.id.viewItemAppBarLayout);
		// The offset is 0 when expanded and falls to minus the total scroll range when collapsed.
		// The alpha passed on is the collapsed fraction: with a range of 400 and an offset of -100
		// it is 0.25.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
				toolbarAlphaListener.AlphaChanged(-1f * ((float) i / (float) appBarLayout.getTotalScrollRange()));
				// Expanded
				if(i == 0){
					// Comparing with the previous state logs each transition once instead of on
					// every offset callback.
					if(appBarState != 1)
					{
						Log.i("APPBAR","EXPANDED");
						if (toolbarAlphaListener != null){
							AppBarLayout layout = rootView.findViewById(R.id.viewItemAppBarLayout);
						}
					}
					appBarState = 1;
				}
				else if(Math.abs(i) >= appBarLayout.getTotalScrollRange()){

					if(appBarState != 2)
					{
						Log.i("APPBAR","Collapsed!");
						if (toolbarAlphaListener != null){
							AppBarLayout layout = rootView.findViewById(R.id.viewItemAppBarLayout);
						}
					}
					appBarState = 2;
				}
				else{

					int previousState = appBarState;
					appBarState = 3;
				}

			}
		});
		LevelNotifier.getInstance().refreshLevel(this.getActivity());
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy()
    {

		super.onDestroy();

		// Drops the adapter, so the next setupView builds a new one.
		tabAdapter = null;
    }

	/**
	 * Runs the stored list query again and finds the items beside itemIndex. It returns early only
	 * when setItemData was never called, because setItemData always leaves requestParams non-null.
	 */
	public void scanAdjacentItems()
	{
		if(requestParams == null)
		{

			return;
		}

		ApiClient client = new ApiClient(context);

		client.responseListener = new ApiClient.ResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				// Parsing and listener calls run on a new thread, so both listeners are called off
				// the main thread.
				Thread t = new Thread(new Runnable() {
					public void run()
					{
						try
						{
							Log.i("VIEWITEM","Scaning for next and previouss for "+apiPath+" -> "+requestParams.toString()+" INDEX: "+itemIndex);
							JSONArray array = response.getJSONArray("items");
							if(previousItemListener != null)
							{
								// At index 0 the previous item lies on an earlier page. On page 3
								// this asks for page 2. On page 1, or with pageNo -1, nothing is
								// reported.
								if(itemIndex > 0)
								{
									previousItemListener.onPreviousItem(pageNo,itemIndex - 1,array.getJSONObject(itemIndex - 1).getString("itemId"));
								}
								// We are a page greater then 1
								else if(pageNo > 1)
								{
									loadPreviousPage(ItemFragment.this);
								}
							}

							if(nextItemListener != null)
							{
								// On the last index, or on an empty page, the next page is
								// requested. With 20 items and itemIndex 19, loadNextPage asks for
								// pageNo + 1.
								if(itemIndex < array.length() - 1)
								{
									nextItemListener.onNextItem(pageNo,itemIndex + 1,array.getJSONObject(itemIndex + 1).getString("itemId"));
								}
								else
								{
									loadNextPage(ItemFragment.this);
								}
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				t.start();
			}
			@Override
			public void onFailure(JSONObject response) {}
		};
		client.readApiParams(context,apiPath,requestParams);
	}
	/**
	 * Asks for the page before pageNo with ids only and lets PreviousPageCallback report its last
	 * entry. The fragment's own pageNo is not changed here. A JSONException from put is only
	 * printed, and the request is still sent.
	 */
	public static void loadPreviousPage(ItemFragment fragment)
	{
		ApiClient client = new ApiClient(fragment.context);

		client.responseListener = new PreviousPageCallback(fragment);
		try
		{
			fragment.requestParams.put("idsOnly",true);
			fragment.requestParams.put("pageNo",fragment.pageNo - 1);
			Log.i("VIEWITEM","New: "+fragment.requestParams.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		client.readApiParams(fragment.context,fragment.apiPath,fragment.requestParams);
	}
	/**
	 * Mirrors loadPreviousPage for the page after pageNo; NextPageListener handles the reply.
	 */
	public static void loadNextPage(ItemFragment fragment)
	{
		ApiClient client = new ApiClient(fragment.context);

		client.responseListener = new NextPageListener(fragment);
		try
		{
			fragment.requestParams.put("idsOnly",true);
			fragment.requestParams.put("pageNo",fragment.pageNo + 1);
			Log.i("VIEWPOST","New: "+fragment.requestParams.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		client.readApiParams(fragment.context,fragment.apiPath,fragment.requestParams);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i("RESUME","ITEMFRAG RESUMED");
		if(rootView != null)
		{
			// An item that arrived before the view is shown now. setupView sets needsSetup
			// itself, so later resumes leave the header and the tabs as they are.
			if(!needsSetup && item != null)
			{
				setupView();
			}
		}
	}

	/**
	 * Marks the releases tab unloaded, empties its timeline and loads it again for itemId. This
	 * needs releasesFragment, which setupTabs assigns for every item type, and the tab's timeline
	 * view.
	 */
	public void reloadReleases()
	{
		Log.i("RELEASES","sending reload to fragment");

		ReleasesTabFragment fragment = releasesFragment;
		fragment.loaded = Boolean.FALSE;
		TimelineAdapter adapter = fragment.timelineView.getTimelineAdapter();
		adapter.items.clear();
		adapter.notifyDataSetChanged();
		fragment.loadReleases(itemId);
		Log.i("RELEASES","reloading");
	}

	/**
	 * Fetches the item again and binds the header with the reply. Before the view exists there is
	 * no header yet, and the first load comes from newInstance.
	 */
	public void reloadHeader()
	{
		if(itemHeader == null)
		{
			return;
		}
		// Reuses the header's own ApiClient, replacing its response listener so the reply goes to
		// an ItemHeaderCallback for this header.
		ApiClient headerClient = itemHeader.settings;
		headerClient.responseListener = new ItemHeaderCallback(itemHeader, getActivity());
		headerClient.readApi(itemHeader.getContext(),
				"item/get.php?bestImage=1&tags=1&summary=5&extendedGame=1&metaScore=1&itemId=" + itemId);
	}
	/**
	 * Records the item's place in a list. A query {"pageNo":4} gives pageNo 4, {} gets pageNo 1
	 * written into it, and null is replaced by an empty query with pageNo -1.
	 */
	public void setItemData(int index,String apiPath,JSONObject requestParams)
	{
		itemIndex = index;
		if(requestParams == null){
			this.requestParams = new JSONObject();
			pageNo = -1;
		}
		else
		{
			this.requestParams = requestParams;
			try {
				// Save the page data
				if(requestParams.has("pageNo"))
					pageNo = requestParams.getInt("pageNo");
				else
				{
					this.requestParams.put("pageNo",1);
					pageNo = 1;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		this.apiPath = apiPath;
	}

	/**
	 * Builds the tab list in order. A game gets Posts, Releases, Analysis, Rate and Details. A
	 * publisher or platform gets Games, Posts, Analysis and Rate. Any other type gets Posts,
	 * Analysis and Rate. The children tab is appended later, when its search replies.
	 */
	public void setupTabs(Bundle args)
	{
		Bundle releasesArgs = new Bundle();

		if(item.typeUrl.equals("game"))
		{
			PostsTabFragment postsTabFragment = new PostsTabFragment();
			postsTabFragment.setArguments(releasesArgs);
			tabAdapter.fragments.add(postsTabFragment);
			tabAdapter.titles.add("Posts");

			ReleasesTabFragment f = new ReleasesTabFragment();
			Bundle releaseBundle = new Bundle();
			releaseBundle.putString("itemId",item.itemId);
			f.setArguments(releaseBundle);
			releasesFragment = f;
			tabAdapter.fragments.add(f);
			tabAdapter.titles.add("Releases");
		}

		if(item.typeUrl.equals("publisher"))
		{
			Bundle gamesArgs = new Bundle();
			gamesArgs.putString("itemId",item.itemId);
			PublisherGamesFragment f = new PublisherGamesFragment();
			f.setArguments(gamesArgs);
			tabAdapter.fragments.add(f);
			tabAdapter.titles.add("Games");
		}

		if(item.typeUrl.equals("platform"))
		{
			Bundle gamesArgs = new Bundle();
			gamesArgs.putString("itemId",item.itemId);
			PlatformGamesFragment f = new PlatformGamesFragment();
			f.setArguments(gamesArgs);
			tabAdapter.fragments.add(f);
			tabAdapter.titles.add("Games");
		}

		// Non-game items get a posts tab and a releases fragment that is not shown as a tab
		if(!item.typeUrl.equals("game"))
		{
			PostsTabFragment postsTabFragment = new PostsTabFragment();
			postsTabFragment.setArguments(releasesArgs);
			tabAdapter.fragments.add(postsTabFragment);
			tabAdapter.titles.add("Posts");

			ReleasesTabFragment f = new ReleasesTabFragment();
			Bundle releaseBundle = new Bundle();
			releaseBundle.putString("itemId",item.itemId);
			f.setArguments(releaseBundle);
			releasesFragment = f;
		}


		// Searches for items whose parent is this one. The tab title is the first result's typeUrl
		// plus "s", for example "game" gives "games". An empty result makes getJSONObject(0)
		// throw, the error is logged and no tab is added.
		if(item.childCount > 0)
		{
			Log.i("VIEWITEM","Found children");
			ItemBrowserFragment fragment = new ItemBrowserFragment(new ItemBrowser(context));
			fragment.itemBrowser.setItemsFoundInterface(new ItemBrowserLoader.ResultListener() {
				@Override
				public void onResult(JSONObject result) {
					try
					{
						Log.i("parentIds","Add Fragment");
						tabAdapter.addFragment(fragment,""+result.getJSONArray("items").getJSONObject(0).getString("typeUrl") + "s");
						tabAdapter.notifyDataSetChanged();
					}
					catch (Exception e)
					{
						Log.e("parentIds","ERROR");
						e.printStackTrace();
					}

				}
			});
			fragment.itemBrowser.setBottomBarVisible(false);
			// Prefetching is turned off for the children browser.
			fragment.itemBrowser.loader.prefetchEnabled = Boolean.FALSE;
			try
			{
				JSONObject params = new JSONObject();
				JSONArray ar = new JSONArray();

				ar.put(item.itemId);
				params.put("bType","*");
				params.put("parentIds",item.itemId);
				fragment.itemBrowser.loadBrowser("/item/search/index.php",params);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		ItemScoreFragment scoreFragment = new ItemScoreFragment();
		Bundle scoreArgs = new Bundle();
		scoreArgs.putString("itemId",item.itemId);
		scoreFragment.setArguments(scoreArgs);
		tabAdapter.fragments.add(scoreFragment);
		tabAdapter.titles.add("Analysis");

		RatingsTabFragment ratingsFragment = new RatingsTabFragment();
		Bundle rateArgs = new Bundle();
		rateArgs.putString("itemId",item.itemId);
		ratingsFragment.setArguments(rateArgs);
		ratingsFragment.setArguments(args);
		ratingsFragment.ratingListener = new ItemCallbackAdapter(this);
		tabAdapter.fragments.add(ratingsFragment);
		tabAdapter.titles.add("Rate");

		if(item.typeUrl.equals("game"))
		{
			PropertiesTabFragment propertiesFragment = new PropertiesTabFragment();
			propertiesFragment.setArguments(args);
			tabAdapter.fragments.add(propertiesFragment);
			tabAdapter.titles.add("Details");
		}

		// The similar-items button is only shown once the tabs are set up.
		itemHeader.similarButton = itemHeader.findViewById(R.id.viewItemSimilarButton);
		itemHeader.similarButton.setVisibility(View.VISIBLE);
		itemHeader.similarButton.setOnClickListener(new SimilarItemsClickListener(itemHeader));
		// Keeps up to three pages on each side of the current tab alive.
		tabPager.setOffscreenPageLimit(3);
		// Fragments and titles above are added straight to the adapter's lists, which signals
		// nothing, so a refresh is posted for the pager and its tab titles to pick them up.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				tabAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Requires rootView and a context that is an Activity, and for the posted task a
	 * FragmentActivity, because of the casts. needsSetup is set first so onResume does not start a
	 * second setup.
	 */
	public void setupView(){
		needsSetup = true;
		ItemHeader header = rootView.findViewById(R.id.itemHeader);
		header.bind((Activity)context,item);
		Log.w("ItemTagView","ViewItemFragment setupView");

		ImageLoader.getInstance();

		Log.i("VIEWITEM","Set up view");

		scoreView = rootView.findViewById(R.id.viewItemScoreView);

		if(this.itemLoadedListener != null)
		{
			Log.i("ITEMVIEW","FIRE ITEM LOADED");
			itemLoadedListener.onItemLoaded(item);
		}

		if(this.tabAdapter != null)
		{
			Log.w("VIEWITEMFRAGMENT Tab Manager","Aborting as we are already set up!");
		}

		tabPager = rootView.findViewById(R.id.viewItemTabPager);
		// Creating the adapter, linking the tabs and filling them are posted to the main looper,
		// so they run after the current main-thread work.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

				tabAdapter = new TabPagerAdapter((FragmentActivity)context);

				tabPager.setAdapter(tabAdapter);
				TabLayout layout = rootView.findViewById(R.id.viewItemTabLayout);
				TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}
					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						if(tab.getText().toString().toLowerCase().matches("score"))
						{

						}
					}
				};
				layout.addOnTabSelectedListener(tabListener);
				// Titles are read by position from tabAdapter.titles, so titles and fragments must
				// always be added in pairs and in the same order.
				TabLayoutMediator mediator = new TabLayoutMediator(layout, tabPager, new TabLayoutMediator.TabConfigurationStrategy() {
					@Override
					public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

						tab.setText(tabAdapter.titles.get(position));
					}
				});
				mediator.attach();

				// Also stores the item id in the host activity's intent.
				getActivity().getIntent().putExtra("itemId",item.itemId);
				Bundle fragmentArgs = new Bundle();
				fragmentArgs.putString("itemId",item.itemId);
				setupTabs(fragmentArgs);
			}
		});
	}

	/**
	 * Receives how far the app bar is collapsed, from 0 when expanded to 1 when collapsed.
	 */
	public interface ToolbarAlphaListener{
		void AlphaChanged(float alpha);
	}

	/**
	 * setupView calls only onItemLoaded; the other callbacks are not called in this class.
	 */
	public interface ItemLoadedListener{
		void onItemLoaded(GameItem item);

		void onPlayDemo(GameItem itemInfo);

		void onRelatedItemClicked(String itemId);

		void onLoadFailure(Exception e);
	}

	public interface NextItemListener{
		void onNextItem(int pageNo, int index, String itemId);
	}
	public interface PreviousItemListener{
		void onPreviousItem(int pageNo, int index, String itemId);
	}
}
