/*
 * Shows items in a RecyclerView and, when ads are enabled, puts a native ad row after every four
 * item rows. Items come in through submitList and are diffed by ListAdapter. An adapter position
 * is turned into a list index by subtracting the ad rows before it, and getItemViewType,
 * onBindViewHolder and the click handlers made in onCreateViewHolder all use that same mapping.
 * layoutType, actionsType and voteEnabled are read when a holder is created, so they decide a
 * row's layout and buttons. The per-type settings in prefs, keyed by typeUrl, decide which parts
 * of a bound item row are shown. Ads are requested once in the constructor. Ad rows get an ad view
 * only when they are bound after AdLoadedCallback has set adLoaded.
 */
package app.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.api.ApiClient;
import app.api.ItemTypeConfig;
import app.backlog2.BacklogManager;
import base.BaseActivity;
import app.callbacks.ActionClickListener;
import app.dates.RelativeDateFormatter;
import logging.ErrorLogger;
import app.lists.ListQuickAddSheet;
import debug.DebugLog;
import app.release.ReleaseDateEntryView;
import app.images.ImageLoader;

import co.selmelio.genesis.R;
import co.selmelio.genesis.backlog.BacklogQuickEditView;
import co.selmelio.genesis.items.list.ListQuickAddActivity;
import co.selmelio.genesis.items.score.ItemScoreView;
import co.selmelio.genesis.posts.itemMakePost;
import co.selmelio.genesis.ux.user.UserDisplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemBrowserAdapter extends androidx.recyclerview.widget.ListAdapter<GameItem, RecyclerView.ViewHolder> {
    public interface ItemActionListener {
    }

    /**
     * upvoteListener and downvoteListener use this type. Vote buttons get click handlers only when
     * the matching listener is non-null.
     */
    public interface OnItemActionListener {
        void onItemClick(GameItem gameItem, int position);
    }

    public interface ItemSelectionListener {
    }

    public ItemBrowserAdapter.ItemSelectionListener adapterListener;
    /**
     * Created lazily with the activity on the first item bind.
     */
    public BacklogManager boxArtLoader;
    /**
     * Holds the most recently inflated ad row; each new ad holder overwrites it.
     */
    public View adView;
    public Context context;
    public Activity activity;
    public final ImageLoader imageLoader;
    public boolean platformMode;
    public Boolean compactMode = false;
    /**
     * getItemCount, getItemViewType and getSpacerCount all read this flag, so changing it changes
     * the position of every row.
     */
    public boolean adsEnabled;
    public Handler mainHandler;
    public String userName;
    public JSONObject userPrefs;
    public ItemTypeConfig prefs;
    public final RelativeDateFormatter dateFormatter;
    /**
     * Value 1 gives the overlay card with action buttons, 3 the backlog row, 4 the list row and 5
     * the release row. Any other value gives card holders. It is read only when holders are
     * created.
     */
    public int layoutType;
    /**
     * Used only for layout 1 without voting. A value of 2 adds the date actions, 1 adds nothing,
     * and any other value adds the default actions.
     */
    public int actionsType;
    /**
     * Overwritten by each layout 1 holder created with action buttons, so it refers to the last
     * one.
     */
    public View actionsView;
    public ItemBrowserAdapter.ItemActionListener quickAddDialog;
    public View itemView;
    public boolean showReleases;
    public boolean showParents;
    public NativeAdManager adLoader;
    /**
     * Starts false. AdLoadedCallback sets it to true, after which ad rows are filled when they are
     * bound.
     */
    public boolean adLoaded;
    public OnItemActionListener upvoteListener;
    public OnItemActionListener downvoteListener;
    /**
     * Boxed, and read through booleanValue, so it must stay non-null.
     */
    public Boolean voteEnabled;
    /**
     * Mode 0 opens list quick-add as an activity. Any other value shows it as a bottom sheet on
     * the activity.
     */
    public int mode;

    public ItemBrowserAdapter(Activity activity) {
        super(GameItem.DIFF_CALLBACK);
        this.voteEnabled = Boolean.FALSE;
        this.mode = 0;
        this.layoutType = 1;
        this.actionsType = 0;
        this.imageLoader = ImageLoader.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.platformMode = false;
        this.adsEnabled = true;
        this.showParents = false;
        this.showReleases = false;
        new ArrayList<>();
        this.dateFormatter = new RelativeDateFormatter();
        this.adLoaded = false;
        // The application context is kept for inflation-free work and for starting activities.
        // That is why the intents started from it carry FLAG_ACTIVITY_NEW_TASK.
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.prefs = new ItemTypeConfig(activity);
        this.adLoader = new NativeAdManager();
        // Asks for 5 ads. The callback flips adLoaded when they are ready.
        this.adLoader.loadAds(this.context, 5, new AdLoadedCallback(this));
    }

    /**
     * The list is copied before it is submitted. ListAdapter skips a submission when it gets the
     * same list instance it already holds, so copying lets a caller resubmit a list it has changed
     * and still have it diffed. Null still clears the list.
     */
    @Override
    public void submitList(List<GameItem> list) {
        ArrayList<GameItem> arrayList;
        if (list != null) {
            arrayList = new ArrayList<>(list);
        } else {
            arrayList = null;
        }
        super.submitList(arrayList);
    }

    // Number of ad rows placed before the given adapter position
    public final int getSpacerCount(int position) {
        if (this.adsEnabled) {
            // For example, position 7 gives floor(1.4) = 1, so it shows item 6. Position 10 gives
            // 2, so it shows item 8.
            return (int) Math.floor(position / 5.0F);
        }
        return 0;
    }

    // The differ reports item positions, which the ad rows shift: the rows are redrawn whole.
    @Override
    public void onCurrentListChanged(List<GameItem> previousList, List<GameItem> currentList) {
        // When ads are off, rows match list indexes, so the differ's own fine-grained updates are
        // already correct.
        if (this.adsEnabled) {
            notifyDataSetChanged();
        }
    }

    // Item rows plus the ad rows placed among them: n items take n + (n - 1) / 4 rows.
    @Override
    public int getItemCount() {
        int items = super.getItemCount();
        // For example, 4 items give 4 rows with no ad. 5 items give 6 rows: the ad sits at 4 and
        // item 4 at 5. 9 items give 11 rows, with ads at 4 and 9. The last row is therefore always
        // an item, and an empty list gives 0 rows.
        return this.adsEnabled && items > 0 ? items + (items - 1) / 4 : items;
    }

    public void addToList(String itemId) {
        // When the login check returns false, nothing is added.
        if (!new ApiClient(this.activity.getApplicationContext()).requireLoginActivity(this.activity, R.string.login_is_required_list_add)) {
            Log.i("LISTQUICKADD", "User not logged in, aborting");
            return;
        }
        if (this.mode == 0) {
            // The context is the application context, so the new-task flag is needed to start an
            // activity from it.
            Intent intent = new Intent(this.context, ListQuickAddActivity.class);
            intent.putExtra("itemId", itemId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } else {
            ListQuickAddSheet listQuickAddSheet = new ListQuickAddSheet(itemId);
            // This branch needs the activity to be a BaseActivity, because the cast throws for
            // anything else.
            listQuickAddSheet.show(((BaseActivity) this.activity).getSupportFragmentManager(), "listQuickAdd");
        }
    }

    // Every fifth row is an ad when ads are enabled; rows with box art use type 2
    @Override
    public int getItemViewType(int position) {
        // When ads are on, positions 4, 9, 14 and so on are ads. Item rows return 2 when they have
        // any box art URL and 0 otherwise, and onCreateViewHolder builds the same holder for both
        // types.
        if (position % 5 != 4 || !this.adsEnabled) {
            String boxArtUrl = ((GameItem) getItem(position - getSpacerCount(position))).boxArtUrl;
            return (boxArtUrl == null || boxArtUrl.length() == 0) ? 0 : 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip
        // relayout of itself on item updates.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        // Types 0 and 2 both fall through to the shared item binding below. Only type 1 binds an
        // ad.
        if (itemViewType != 0) {
            if (itemViewType == 1) {
                ViewGroup viewGroup = (ViewGroup) ((AdViewHolder) viewHolder).itemView.findViewById(R.id.itemAdHolder);
                if (this.adLoaded) {
                    // The manager may hand out a view that is still shown in another ad row.
                    View pickRandomView = this.adLoader.pickRandomView();
                    if (viewGroup.getChildCount() > 0) {
                        viewGroup.removeAllViews();
                    }
                    // A view with a parent cannot be added to a second parent, because addView
                    // throws IllegalStateException, so it is first detached from the row that held
                    // it.
                    if (pickRandomView.getParent() != null) {
                        ((ViewGroup) pickRandomView.getParent()).removeView(pickRandomView);
                    }
                    viewGroup.addView(pickRandomView);
                }
                return;
            }
            if (itemViewType != 2) {
                return;
            }
        }
        // onCreateViewHolder makes ItemViewHolder for layouts 1, 3, 4 and 5, and CardViewHolder
        // for any other layoutType.
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            GameItem gameItem = (GameItem) getItem(position - getSpacerCount(position));
            // A recycled holder still holds the previous item's extra views, so they are cleared
            // before anything is added.
            itemViewHolder.extraViews.removeAllViews();
            if (this.boxArtLoader == null) {
                this.boxArtLoader = new BacklogManager(this.activity);
            }
            // Every bind starts a new thread that runs ItemRowBinder with this position, item and
            // holder. It runs alongside the rest of this method.
            new Thread(new ItemRowBinder(this, position, gameItem, itemViewHolder)).start();
            if (itemViewHolder.userDisplay != null && gameItem.user != null) {
                itemViewHolder.userDisplay.bindUser(gameItem.user.userId, gameItem.user.name);
                itemViewHolder.userDisplay.setVisibility(View.VISIBLE);
            } else if (itemViewHolder.userDisplay != null) {
                itemViewHolder.userDisplay.setVisibility(View.GONE);
            }
            BacklogQuickEditView backlogQuickEditView = itemViewHolder.backlogQuickView;
            String platformType;
            // The item's platformType is what gets passed as the backlog status.
            if (backlogQuickEditView != null && (platformType = gameItem.platformType) != null) {
                backlogQuickEditView.setBacklogStatus(platformType);
            }
            Log.i("ITEMBROWSER", new StringBuilder("Create item view for: ").append(gameItem.name).toString());
            Log.i("ITEMBROWSER", gameItem.toString());
            ItemTypeConfig parentConfig = this.prefs;
            String parentType = gameItem.typeUrl;
            boolean showParent = false;
            // prefs.configs maps a typeUrl to a JSON object. A missing entry, a missing
            // "showParent" key or a read error all leave the parent name hidden.
            if (parentConfig.configs.get(parentType) != null) {
                try {
                    if (parentConfig.configs.get(parentType).has("showParent")) {
                        showParent = parentConfig.configs.get(parentType).getBoolean("showParent");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (showParent) {
                String parentName = gameItem.platformName;
                if (parentName != null) {
                    itemViewHolder.parentNameView.setText(parentName);
                    itemViewHolder.parentNameView.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.parentNameView.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.parentNameView.setVisibility(View.GONE);
            }
            ItemTypeConfig releaseConfig = this.prefs;
            String releaseType = gameItem.typeUrl;
            boolean showRelease = false;
            if (releaseConfig.configs.get(releaseType) != null) {
                try {
                    // This uses the same lookup as showParent above, now with the "showRelease"
                    // key.
                    showRelease = releaseConfig.configs.get(releaseType).has("showRelease") ? releaseConfig.configs.get(releaseType).getBoolean("showRelease") : false;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (showRelease) {
                JSONArray jSONArray = gameItem.searchReleases;
                // When the array is null the view is hidden; when the view is null nothing is
                // done.
                if (!(jSONArray == null || itemViewHolder.releaseView == null)) {
                    if (jSONArray.length() > 0) {
                        try {
                            itemViewHolder.releaseView.setVisibility(View.VISIBLE);
                            // The first search release is read as seconds and turned into
                            // milliseconds. For example, 86400 becomes 86,400,000 ms, one day
                            // after the epoch. The label describes the gap between now and that
                            // date.
                            Date date = new Date(gameItem.searchReleases.getLong(0) * 1000L);
                            itemViewHolder.releaseView.setText(this.dateFormatter.describeTimeDifference(new Date(), date));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        itemViewHolder.releaseView.setVisibility(View.GONE);
                    }
                } else if (itemViewHolder.releaseView != null) {
                    itemViewHolder.releaseView.setVisibility(View.GONE);
                }
            } else {
                TextView textView = itemViewHolder.releaseView;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
            // These release entries are separate from searchReleases above. They become entry
            // views in extraViews.
            if (gameItem.releases.size() > 0) {
                Log.i("ITEMBROWSER", new StringBuilder("Found release dates for ").append(gameItem.name).append(" => ").append(gameItem.releases.toString()).toString());
                itemViewHolder.extraViews.removeAllViews();
                List<GameItem.ReleaseEntry> list = gameItem.releases;
                // The sort reorders the item's own releases list in place before the first entries
                // are taken.
                Collections.sort(list, ReleaseDateComparator.INSTANCE);
                // For example, 3 releases show the first 2 after sorting, and 1 release shows just
                // that one.
                int min = Math.min(list.size(), 2);
                int index = 0;
                while (index < min) {
                    GameItem.ReleaseEntry releaseEntry = list.get(index);
                    ReleaseDateEntryView releaseDateEntryView = new ReleaseDateEntryView(this.activity);
                    releaseDateEntryView.bindReleaseDate(releaseEntry.releaseDate, releaseEntry.region, releaseEntry.platformName);
                    String platformName = releaseEntry.platformName;
                    if (platformName != null) {
                        releaseDateEntryView.setPlatform(platformName);
                    }
                    if (this.platformMode) {
                        // In platform mode each entry gets a remove button, wired to drop that
                        // release from this item and row.
                        releaseDateEntryView.showRemoveButton(true, new RemoveReleaseListener(this, releaseEntry, itemViewHolder, gameItem, releaseDateEntryView));
                    }
                    releaseDateEntryView.setOnClickListener(new ReleaseDateSearchListener(this, releaseEntry));
                    itemViewHolder.extraViews.addView(releaseDateEntryView);
                    index++;
                }
            } else {
                itemViewHolder.extraViews.removeAllViews();
            }
            // A URL of ten characters or fewer gets the placeholder. getItemViewType already gives
            // type 2 to any non-empty URL, so a type 2 row can still show the placeholder.
            if (gameItem.boxArtUrl != null && gameItem.boxArtUrl.length() > 10) {
                ImageLoader.getInstance().load(this.context, itemViewHolder.boxArtView, gameItem.boxArtUrl, R.drawable.missing_boxart);
            } else {
                itemViewHolder.boxArtView.setImageResource(R.drawable.missing_boxart);
            }
            itemViewHolder.itemRoot.setOnClickListener(new ItemBackClickListener(gameItem));
            // Button code 1 is quick add, 4 is make post and 2 is backlog, as checked per typeUrl
            // in prefs. Codes 1 and 4 are only switched on here, while code 2 is also switched
            // off.
            if (itemViewHolder.quickAddButton != null && this.prefs.hasBrowserButton(gameItem.typeUrl, 1)) {
                itemViewHolder.quickAddButton.setVisibility(View.VISIBLE);
            }
            if (this.prefs.hasBrowserButton(gameItem.typeUrl, 4) && itemViewHolder.itemRoot.findViewById(R.id.itemViewMakePost) != null) {
                itemViewHolder.itemRoot.findViewById(R.id.itemViewMakePost).setVisibility(View.VISIBLE);
            }
            if (this.prefs.hasBrowserButton(gameItem.typeUrl, 2)) {
                if (itemViewHolder.backlogQuickView != null) {
                    Log.i("ITEMBROWSER", "Displaying backlog button");
                    itemViewHolder.backlogQuickView.loadBacklogWithFlags(gameItem.itemId, true, false);
                    itemViewHolder.backlogQuickView.setVisibility(View.VISIBLE);
                }
            } else if (itemViewHolder.backlogQuickView != null) {
                itemViewHolder.backlogQuickView.setVisibility(View.GONE);
            }
            // onCreateViewHolder inserts the vote options only into layout 1 rows created while
            // voting is enabled.
            if (itemViewHolder.itemRoot.findViewById(R.id.itemBrowseVoteOptions) != null && this.voteEnabled.booleanValue()) {
                // The score is cleared when absent, so a recycled row does not keep an earlier
                // score.
                if (gameItem.contestScore != null) {
                    ((TextView) itemViewHolder.itemRoot.findViewById(R.id.itemBrowseVoteScore)).setText("" + gameItem.contestScore);
                } else {
                    ((TextView) itemViewHolder.itemRoot.findViewById(R.id.itemBrowseVoteScore)).setText("");
                }
                itemViewHolder.itemRoot.findViewById(R.id.itemBrowseVoteOptions).setVisibility(View.VISIBLE);
                if (!(itemViewHolder.itemRoot.findViewById(R.id.itemBrowseUpvote) == null || this.upvoteListener == null)) {
                    // The position passed on here is the adapter position, which counts ad rows,
                    // not the list index.
                    itemViewHolder.itemRoot.findViewById(R.id.itemBrowseUpvote).setOnClickListener(new VoteUpListener(this, gameItem, position));
                }
                if (!(itemViewHolder.itemRoot.findViewById(R.id.itemBrowseDownvote) == null || this.downvoteListener == null)) {
                    itemViewHolder.itemRoot.findViewById(R.id.itemBrowseDownvote).setOnClickListener(new VoteDownListener(this, gameItem, position));
                }
            }
            String typeUrl = gameItem.typeUrl;
            // typeUrl must be non-null here. Platform items in platform mode need a
            // dateEditButton, which comes from the layout or from the date actions that
            // actionsType 2 adds.
            if (typeUrl.equals("platform") && this.platformMode) {
                PopupMenu popupMenu = new PopupMenu(this.context, itemViewHolder.dateEditButton);
                popupMenu.inflate(R.menu.item_release_regions);
                popupMenu.setOnMenuItemClickListener(new RegionMenuListener(this, gameItem, itemViewHolder));
                itemViewHolder.dateEditButton.setVisibility(View.VISIBLE);
                itemViewHolder.dateEditButton.setOnClickListener(new MenuOpenListener(popupMenu));
            }
            // Site items need the layout to hold a site visit button, because it is used without a
            // null check.
            if (typeUrl.equals("site")) {
                itemViewHolder.siteVisitButton.setOnClickListener(new SiteVisitClickListener(this, gameItem));
                itemViewHolder.siteVisitButton.setVisibility(View.VISIBLE);
            } else if (itemViewHolder.siteVisitButton != null) {
                itemViewHolder.siteVisitButton.setVisibility(View.GONE);
            }
            // Bound views are appended after any release entries added above.
            if (gameItem.boundViews.size() > 0) {
                for (int viewIndex = 0; viewIndex < gameItem.boundViews.size(); viewIndex++) {
                    try {
                        // addView throws when a view already has a parent, for example one still
                        // attached to another row. Such a failure is logged and the remaining
                        // views are still added.
                        itemViewHolder.extraViews.addView(gameItem.boundViews.get(viewIndex));
                    } catch (Exception e3) {
                        ErrorLogger.log(e3);
                    }
                }
            }
        } else if (viewHolder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
            GameItem gameItem2 = (GameItem) getItem(position - getSpacerCount(position));
            // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
            cardViewHolder.nameView.setText(Html.fromHtml(gameItem2.name));
            Log.i("ITEMBROWSER", "Create card view");
            DebugLog.logAppended(new StringBuilder().append("Boxart: ").append(gameItem2.boxArtUrl).append(" for: "), gameItem2.name, "CARDVIEW");
            // A visibility of 0 is View.VISIBLE. A hidden card, or a URL of ten characters or
            // fewer, gets the placeholder without loading anything.
            if (gameItem2.boxArtUrl == null || gameItem2.boxArtUrl.length() <= 10 || cardViewHolder.cardContainer.getVisibility() != 0) {
                cardViewHolder.boxArt.setImageResource(R.drawable.missing_boxart);
            } else {
                this.imageLoader.load(this.context, cardViewHolder.boxArt, gameItem2.boxArtUrl, R.mipmap.ic_placeholder_big_foreground);
            }
            cardViewHolder.cardContainer.setOnClickListener(new ItemViewClickListener(this, gameItem2, 0));
            if (cardViewHolder.backlogIcon != null) {
                String backlogState = gameItem2.platformType;
                // matches treats "none" as a regex over the whole string, so only the exact value
                // "none" hides the icon.
                if (backlogState != null && !backlogState.matches("none")) {
                    cardViewHolder.backlogIcon.setVisibility(View.VISIBLE);
                } else {
                    cardViewHolder.backlogIcon.setVisibility(View.GONE);
                }
                cardViewHolder.backlogIcon.setOnClickListener(new ItemClickAction(this, 0));
            }
            if (cardViewHolder.platformIcon != null) {
                DebugLog.logAppended(new StringBuilder().append(gameItem2.name).append(" T: "), gameItem2.backlogConsole, "BACKLOG");
                if (gameItem2.backlogConsole != null) {
                    cardViewHolder.platformIcon.setVisibility(View.VISIBLE);
                    Log.i("BACKLOG", "FOUND ONPLATFORM");
                } else {
                    cardViewHolder.platformIcon.setVisibility(View.GONE);
                }
                cardViewHolder.platformIcon.setOnClickListener(new ActionClickListener(this, 1));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.i("ITEMBROWSER", "onCreateViewHolder");
        // Types 0 and 2 share holders. The rest of this method builds ad rows for type 1.
        if (viewType == 0 || viewType == 2) {
            int layout = this.layoutType;
            if (layout == 1) {
                View inflate = LayoutInflater.from(this.activity).inflate(R.layout.gamesenseitem_image_title_overlay_card, viewGroup, false);
                final ItemViewHolder itemViewHolder = new ItemViewHolder(inflate);
                // With voting on, the vote options take the place of the action buttons chosen by
                // actionsType.
                if (this.voteEnabled.booleanValue()) {
                    View voteOptions = LayoutInflater.from(this.activity).inflate(R.layout.selmelio_item_image_title_overlay_vote_options, viewGroup, false);
                    itemViewHolder.auxButtons.addView(voteOptions, 0);
                } else {
                    ViewGroup auxButtons = itemViewHolder.auxButtons;
                    int actions = this.actionsType;
                    if (actions != 1) {
                        if (actions != 2) {
                            this.actionsView = LayoutInflater.from(this.activity).inflate(R.layout.gamesenseitem_actions_default, viewGroup, false);
                            auxButtons.addView(this.actionsView, 0);
                        } else {
                            this.actionsView = LayoutInflater.from(this.activity).inflate(R.layout.selmelio_item_actions_date, viewGroup, false);
                            auxButtons.addView(this.actionsView, 0);
                            // The holder looked these views up before the date actions were
                            // inserted, so they are looked up again inside the new buttons.
                            itemViewHolder.dateEditButton = auxButtons.findViewById(R.id.viewItemDateEditButton);
                            itemViewHolder.removeButton = auxButtons.findViewById(R.id.itemViewRemoveItem);
                        }
                    }
                    if (auxButtons.findViewById(R.id.itemViewMakePost) != null) {
                        // The item is resolved when the click happens, from the holder's current
                        // position minus the ad rows before it. The button therefore follows its
                        // row after list changes.
                        auxButtons.findViewById(R.id.itemViewMakePost).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ItemBrowserAdapter.this.context, itemMakePost.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("itemId", String.valueOf(((GameItem) ItemBrowserAdapter.this.getCurrentList().get(itemViewHolder.getAbsoluteAdapterPosition() - ItemBrowserAdapter.this.getSpacerCount(itemViewHolder.getAbsoluteAdapterPosition()))).itemId));
                                ItemBrowserAdapter.this.context.startActivity(intent);
                            }
                        });
                    }
                    // Looked up again after the actions view is inserted, because the button may
                    // live in that view.
                    itemViewHolder.quickAddButton = auxButtons.findViewById(R.id.itemViewListQuickAdd);
                    View view = itemViewHolder.quickAddButton;
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ItemBrowserAdapter.this.addToList(String.valueOf(((GameItem) ItemBrowserAdapter.this.getCurrentList().get(itemViewHolder.getAbsoluteAdapterPosition() - ItemBrowserAdapter.this.getSpacerCount(itemViewHolder.getAbsoluteAdapterPosition()))).itemId));
                            }
                        });
                    }
                }
                return itemViewHolder;
            } else if (layout == 3) {
                // Layouts 3, 4 and 5 use plain item rows without the action or vote buttons that
                // layout 1 adds.
                return new ItemViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.gamesenseitem_backlog_row, viewGroup, false));
            } else {
                if (layout == 4) {
                    return new ItemViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.gamesenseitem_list_row, viewGroup, false));
                }
                if (layout == 5) {
                    return new ItemViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.gamesenseitem_release, viewGroup, false));
                }
                // Any layoutType other than 1, 3, 4 and 5 ends here.
                return new CardViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_card_view, viewGroup, false));
            }
        } else if (this.layoutType != 4) {
            // Ad rows use the compact ad layout only in layout 4. Every other layout gets the
            // overlay ad.
            this.adView = LayoutInflater.from(this.activity).inflate(R.layout.gamesenseitem_image_title_overlay_ad, viewGroup, false);
            return new AdViewHolder(this.adView);
        } else {
            this.adView = LayoutInflater.from(this.activity).inflate(R.layout.gamesensepost_compact_ad, viewGroup, false);
            return new AdViewHolder(this.adView);
        }
    }

    /**
     * The id is just the adapter position, ad rows included, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A field is null when the inflated card layout has no view with that id.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView boxArt;
        public ViewGroup cardContainer;
        public ImageView backlogIcon;
        public ImageView platformIcon;
        public TextView nameView;
        public TextView tagView;

        public CardViewHolder(View view) {
            super(view);
            this.boxArt = (ImageView) view.findViewById(R.id.cardItemViewBackground);
            this.nameView = (TextView) view.findViewById(R.id.cardItemViewName);
            this.cardContainer = (ViewGroup) view.findViewById(R.id.cardViewItem);
            this.tagView = (TextView) view.findViewById(R.id.cardItemViewTag);
            this.backlogIcon = (ImageView) view.findViewById(R.id.cardItemViewOnBacklog);
            this.platformIcon = (ImageView) view.findViewById(R.id.cardItemViewOnPlatform);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * A field is null when the inflated layout has no view with that id. Each layout fills a
     * different subset, which is why binding checks several of them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView boxArtView;
        public BacklogQuickEditView backlogQuickView;
        public Button popupButton;
        public LinearLayout auxButtons;
        public LinearLayout extraViews;
        public UserDisplay userDisplay;
        public View dateEditButton;
        public TextView releaseView;
        public View itemRoot;
        public TextView parentNameView;
        public ItemScoreView scoreView;
        public ProgressBar scoreBar;
        public TextView descriptionView;
        public View siteVisitButton;
        public View quickAddButton;
        public View removeButton;
        public TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            this.itemRoot = view;
            this.titleView = (TextView) view.findViewById(R.id.itemBrowseTitle);
            this.scoreBar = (ProgressBar) view.findViewById(R.id.itemBrowseScoreBar);
            this.boxArtView = (ImageView) view.findViewById(R.id.itemBrowseBoxArt);
            this.extraViews = (LinearLayout) view.findViewById(R.id.extraViews);
            this.auxButtons = (LinearLayout) view.findViewById(R.id.itemViewAuxButtons);
            this.siteVisitButton = view.findViewById(R.id.itemViewSiteVisitButton);
            this.dateEditButton = view.findViewById(R.id.viewItemDateEditButton);
            TextView backlogStatusView = (TextView) view.findViewById(R.id.itemBrowserBacklogStatus);
            ImageView backlogStatusIcon = (ImageView) view.findViewById(R.id.itemBrowserBacklogStatusIcon);
            this.scoreView = (ItemScoreView) view.findViewById(R.id.itemBrowserScoreView);
            this.quickAddButton = view.findViewById(R.id.itemViewListQuickAdd);
            ImageView onBacklogIcon = (ImageView) view.findViewById(R.id.cardItemViewOnBacklog);
            ImageView onPlatformIcon = (ImageView) view.findViewById(R.id.cardItemViewOnPlatform);
            this.backlogQuickView = (BacklogQuickEditView) view.findViewById(R.id.itemViewBacklogQuickView);
            this.userDisplay = (UserDisplay) view.findViewById(R.id.itemViewUserDisplay);
            this.releaseView = (TextView) view.findViewById(R.id.itemBrowseRelease);
            this.parentNameView = (TextView) view.findViewById(R.id.itemBrowseParentName);
            this.descriptionView = (TextView) view.findViewById(R.id.itemBrowseDescription);
            this.popupButton = (Button) view.findViewById(R.id.itemBrowsePopupMenu);
            this.removeButton = view.findViewById(R.id.itemViewRemoveItem);
        }
    }
}
