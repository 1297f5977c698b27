/*
 * A header view for one game item. bind records the activity and item, notifies an optional
 * listener, then starts a HeaderLoadTask on the thread pool. The task's doInBackground turns
 * fields of the item's gameData into ItemDataFieldView rows and keeps them in its rows list.
 * onPostExecute runs on the UI thread and fills box art, summary, tags, score and name from the
 * header's item, then adds the rows to the specs container. The task holds the header only through
 * a WeakReference, and the click listeners it creates reach the activity through that same
 * reference.
 */
package co.selmelio.genesis.items;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiClient;
import app.browse.GameItem;
import app.browse.ItemDataFieldView;
import app.browse.NominateClickListener;
import app.images.ImageLoader;
import reporting.ErrorReporter;
import app.itembrowser.ItemDetailLoader;
import app.util.AppUtils;

import com.android.volley.RequestQueue;

import co.selmelio.genesis.R;
import co.selmelio.genesis.R.id;
import co.selmelio.genesis.items.score.ItemScoreView;
import co.selmelio.genesis.posts.tags.TagPreview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONObject;

public class ItemHeader extends FrameLayout {
    public Context context;
    public View root;
    public ItemDetailLoader settings;
    public Activity activity;
    public GameItem item;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public ViewGroup specsContainer;
    /**
     * Text color for the spec rows, read from the styled attributes; 0 means the rows keep their
     * own color.
     */
    public int accentColor = 0;
    public ItemLoadedListener itemLoadedListener;

    public Integer extraColor = 0;
    public View placeholderView, nominateButton, similarButton;
    public boolean bannerIsClickable = false;


    /**
     * Reads the accent color and inflates the header layout into this view. When the shared
     * preferences flag contestActive is set, it also shows the nominate button, labelled with the
     * contest name: contestName "Spring Jam" gives "Nominate For Spring Jam". When the flag is
     * off, nominateButton stays null.
     */
    public ItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                AppUtils.FIELD_TEXT_ATTRS,
                0, 0);
        // Index 0 of the attribute array; the default 0 remains when the attribute is unset, and
        // onPostExecute treats that as no override.
        accentColor = a.getColor(0, 0);

        // Inflate view
        root = FrameLayout.inflate(context, R.layout.view_item_header, this);

        // Keep context for later use
        this.context = context;

        settings = new ItemDetailLoader(context);

        SharedPreferences sp = settings.getPrefs();

        if (sp.getBoolean("contestActive", false)) {
            nominateButton = root.findViewById(id.viewItemContestNominate);
            nominateButton.setVisibility(View.VISIBLE);
            ((Button) nominateButton).setText("Nominate For " + settings.getPrefs().getString("contestName", "Current Contest"));

            nominateButton.setOnClickListener(new NominateClickListener(this, this.context));

        }

        // Recycled only after accentColor has been read; the TypedArray must not be touched after
        // this call.
        a.recycle();
    }

    private void setRequestQueue(RequestQueue inflaterQueue) {
        settings = new ItemDetailLoader(context.getApplicationContext());
        new ApiClient(context.getApplicationContext());
    }

    /**
     * Must be called before the header shows anything, since the task and both click listeners
     * read activity and item from the fields set here.
     */
    public void bind(Activity activity, final GameItem item) {
        this.activity = activity;
        this.item = item;

        // The listener hears about the item only when a best image URL exists. If it throws, the
        // item id is attached as a custom key and the exception is reported instead of leaving
        // bind.
        if (null != itemLoadedListener) {
            if (null != item.bestImageUrl) {
                Log.d("BESTIMAGE", "Setting: " + item.bestImageUrl);
                try {
                    itemLoadedListener.onItemLoaded(item);
                } catch (Exception e) {
                    ErrorReporter.getInstance().core.setCustomKey("itemId", item.itemId);
                    ErrorReporter.getInstance().recordException(e);
                }
            } else {
                Log.w("BESTIMAGE", "None was found");
            }
        }

        // Stored on settings.currentTask before it starts, so it is set by the time the task runs.
        HeaderLoadTask loadTask = new HeaderLoadTask(this, item);
        settings.currentTask = loadTask;

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setItemLoadedListener(ItemLoadedListener itemLoadedListener) {
        this.itemLoadedListener = itemLoadedListener;
    }

    public interface ItemLoadedListener {
        void onItemLoaded(GameItem item);
    }

    /**
     * Raw AsyncTask whose result is always null. All output goes through the rows list, which
     * doInBackground writes and onPostExecute reads; AsyncTask runs onPostExecute only after
     * doInBackground returns.
     */
    public static class HeaderLoadTask extends AsyncTask {
        public GameItem item;
        public WeakReference<ItemHeader> headerRef;

        public HeaderLoadTask(ItemHeader header, GameItem item) {
            this.item = item;
            this.headerRef = new WeakReference<>(header);
            rows.clear();
        }

        /**
         * Filled only by doInBackground and consumed in onPostExecute; every entry is an
         * ItemDataFieldView.
         */
        public List<View> rows = new ArrayList<>();


        /**
         * Each block adds a row only when its name key and id key are both present and the name is
         * non-empty and not the text "null". Rows come out in this order: publisher, developer,
         * EU, NA and JP localizer, then ESRB. Any exception outside the per-row image tries,
         * including one from a cleared header reference, skips the remaining blocks but keeps the
         * rows already added.
         */
        @Override
        public Object doInBackground(Object[] strings) {
            Log.i("GAMEDATA", "process in background");

            JSONObject gameData;

            try {
                // Populate rows
                gameData = item.gameData;
                if (null != gameData) {
                    Log.i("GAMEDATA", "FOUND!");

                    // matches("null") tests the whole string, so only the exact text "null" is
                    // rejected. For example, publisherName "" or "null" skips the row, while
                    // "Acme" together with a publisher id builds it.
                    if (gameData.has("publisherName") && gameData.has("publisher") &&
                            !gameData.getString("publisherName").matches("null") &&
                            gameData.getString("publisherName").length() > 0) {

                        ItemDataFieldView row = new ItemDataFieldView(headerRef.get().getContext());
                        row.setTitle("Publisher");

                        row.setValue(gameData.getString("publisherName"));
                        // The row is built only when "publisher" is present as well, so later
                        // rows are still built without it.
                        row.setItemId(gameData.getString("publisher"));

                        // The image is optional: a missing publisher object leaves the row without
                        // an image path, and a failure reading "image" is printed without dropping
                        // the row.
                        try {
                            if (null != item.publisher) {
                                Log.i("DATAFIELD", "Found publisher: " + item.publisher.getString("image"));
                                row.setImagePath(item.publisher.getString("image"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        rows.add(row);
                    }

                    // Show developer
                    if (gameData.has("developerName") && gameData.has("developer") &&
                            !gameData.getString("developerName").matches("null") &&
                            gameData.getString("developerName").length() > 0) {
                        ItemDataFieldView row = new ItemDataFieldView(headerRef.get().getContext());
                        row.setTitle("Developer");

                        row.setValue(gameData.getString("developerName"));
                        row.setItemId(gameData.getString("developer"));
                        try {
                            if (null != item.developer) {
                                row.setImagePath(item.developer.getString("image"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }



                        rows.add(row);
                    }

                    // Show EU Localizer
                    if (gameData.has("euLocalizerName") && gameData.has("euLocalizerItemId") &&
                            !gameData.getString("euLocalizerName").matches("null") &&
                            gameData.getString("euLocalizerName").length() > 0) {
                        ItemDataFieldView row = new ItemDataFieldView(headerRef.get().getContext());
                        row.setTitle("EU Localizer");
                        row.setValue(gameData.getString("euLocalizerName"));

                        row.setItemId(gameData.getString("euLocalizerItemId"));
                        // A null euLocalizer throws inside this try, which leaves the row without
                        // an image but still adds it; the NA and JP blocks below work the same
                        // way.
                        try {
                            row.setImagePath(item.euLocalizer.getString("image"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        rows.add(row);
                    }

                    // Show NA Localizer
                    if (gameData.has("naLocalizerName") && gameData.has("naLocalizerItemId") &&
                            !gameData.getString("naLocalizerName").matches("null") &&
                            gameData.getString("naLocalizerName").length() > 0) {
                        ItemDataFieldView row = new ItemDataFieldView(headerRef.get().getContext());
                        row.setTitle("NA Localizer");
                        row.setValue(gameData.getString("naLocalizerName"));

                        row.setItemId(gameData.getString("naLocalizerItemId"));
                        try {
                            row.setImagePath(item.naLocalizer.getString("image"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        rows.add(row);
                    }

                    // Show JP Localizer
                    if (gameData.has("jpLocalizerName") && gameData.has("jpLocalizerItemId") &&
                            !gameData.getString("jpLocalizerName").matches("null") &&
                            gameData.getString("jpLocalizerName").length() > 0) {
                        ItemDataFieldView row = new ItemDataFieldView(headerRef.get().getContext());
                        row.setTitle("JP Localizer");
                        row.setValue(gameData.getString("jpLocalizerName"));

                        row.setItemId(gameData.getString("jpLocalizerItemId"));
                        try {
                            row.setImagePath(item.jpLocalizer.getString("image"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        rows.add(row);
                    }

                    // Show ESRB rating
                    if (gameData.has("esrb") &&
                            !gameData.getString("esrb").matches("null") &&
                            gameData.getString("esrb").length() > 0) {
                        // Needs only the esrb key; this row gets a title and an icon but no value
                        // or item id.
                        ItemDataFieldView row = new ItemDataFieldView(headerRef.get().getContext());
                        row.setTitle("ESRB");

                        // Matching is exact and case-sensitive. "e10" and "e-10" share one icon,
                        // while "E" or any unlisted rating sets no icon here, and the row is added
                        // with its title only.
                        switch (gameData.getString("esrb")) {
                            case "t":
                                row.setImageResourceId(R.mipmap.ic_esrb_t_f);
                                break;
                            case "e":
                                row.setImageResourceId(R.mipmap.ic_esrb_e_f);
                                break;
                            case "e10":
                            case "e-10":
                                row.setImageResourceId(R.mipmap.ic_esrb_e10_f);
                                break;
                            case "ao":
                                row.setImageResourceId(R.mipmap.ic_esrb_ao_f);
                                break;
                            case "m":
                                row.setImageResourceId(R.mipmap.ic_esrb_m_f);
                                break;
                            case "ec":
                                row.setImageResourceId(R.mipmap.ic_esrb_ec_foreground);
                                break;
                        }


                        rows.add(row);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread and returns at once if the header has been garbage-collected.
         */
        @Override
        public void onPostExecute(Object tempResult) {
            String result = (String) tempResult;

            ItemHeader header = this.headerRef.get();
            if (null == header) {
                return;
            }
            // Reads the header's current item rather than the task's item. If bind ran again
            // meanwhile, art, summary and score come from the newer item, while the rows still
            // come from this task's item.
            GameItem game = header.item;

            headerRef.get().specsContainer = headerRef.get().root.findViewById(id.viewItemInfoSpecs);
            // Cleared before rows are added, so a repeated bind replaces the earlier spec rows
            // instead of appending to them.
            headerRef.get().specsContainer.removeAllViews();

            ImageView mImageView = headerRef.get().root.findViewById(id.viewItemInfoArt);

            if (game.boxArtUrl == null) {
                mImageView.setImageResource(R.drawable.missing_boxart);
            } else {
                headerRef.get().imageLoader.load(headerRef.get().context, mImageView, game.boxArtUrl, R.drawable.missing_boxart);
            }

            Log.i("ITEMHEADER", "POSTPROC");

            // Summaries shorter than five characters count as absent: "Fun" shows the
            // no-descriptions view and leaves the preview text unchanged.
            if (null != game.summary && game.summary.length() >= 5) {
                ((TextView) headerRef.get().findViewById(id.viewItemDemoDescPreview)).setText(game.summary);
                headerRef.get().findViewById(id.viewItemNoDescriptions).setVisibility(GONE);
            } else {
                headerRef.get().findViewById(id.viewItemNoDescriptions).setVisibility(VISIBLE);
            }

            // Both listeners keep this task, not the header, and look up the activity through its
            // weak reference when clicked.
            headerRef.get().findViewById(id.viewItemDemoDescStart)
                    .setOnClickListener(new DemoDescriptionClickListener(this, game));

            TagPreview previewer = headerRef.get().root.findViewById(id.viewItemTagPreview);
            previewer.setTags(game.tags);
            previewer.setOnClickListener(new TagEditClickListener(this, game));

            int color = 0;

            if (0 != headerRef.get().accentColor) {
                color = headerRef.get().accentColor;
            }

            // Each row gets the accent color if one is set, then its image, then is added to the
            // container.
            for (int i = 0; i < rows.size(); i++) {
                ItemDataFieldView row = (ItemDataFieldView) rows.get(i);

                if (0 != color) {
                    Log.i("DATAFIELD", "Set text color: " + color);
                    row.setTextColor(color);
                }


                // The thread sleeps 50 ms before each row is committed, so five rows hold this
                // callback for about 250 ms.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Show the row's image, either from its path or from a resource
                if (null != row.imagePath && row.imagePath.length() > 5) {
                    // A path longer than five characters takes priority over a resource id and is
                    // loaded with a placeholder. With neither, the image card keeps the visibility
                    // the layout gave it.
                    Log.d("DATAFIELD", "Comit image: " + row.imagePath);
                    row.imageLoader.load(row.context, (ImageView) row.rootView.findViewById(id.valueImage), row.imagePath,
                            R.mipmap.ic_placeholder_big_foreground);
                    row.rootView.findViewById(id.valueCard).setVisibility(VISIBLE);
                } else if (0 != row.imageResourceId) {
                    ((ImageView) row.rootView.findViewById(id.valueImage)).setImageResource(row.imageResourceId);
                    row.rootView.findViewById(id.valueCard).setVisibility(VISIBLE);
                } else {
                    Log.i("DATAFIELD", "No image to commit!");
                }
                headerRef.get().specsContainer.addView(row);
            }

            // Load score.
            ItemScoreView scoreView = headerRef.get().root.findViewById(id.viewItemScoreView);
            // Defaults used when parsing fails: a null or non-numeric score stays 50 and
            // confidence stays 0, while "87.5" parses to 87.5.
            Double score = 50D, confidence = 0D;

            try {
                score = Double.parseDouble(game.score);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                confidence = Double.parseDouble(game.confidence);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Log.d("ItemScoreView", "SET SCORE: " + score + " " + confidence + " " + game.score);
            scoreView.setScore(game.itemId, score, confidence);

            ((AutofitTextView) headerRef.get().root.findViewById(id.viewItemBigName)).setText(Html.fromHtml(game.name));


        }


    }

}
