/*
 * A compound list item view that inflates an image-and-title layout and fills its fields from an
 * item's JSON. loadItemInfo cancels any earlier LoadItemTask and starts a new one, which parses
 * the JSON on a worker thread into itemId, imageUrl, itemName, typeUrl, metaScore and confidence.
 * The task then runs ItemViewUpdater on the UI thread. If an item-info listener is set, it also
 * writes the item name into the hosting post editor and logs an analytics event. loadItemById
 * instead hands this view to ItemDetailLoader through ItemViewRef and ItemViewCallback. A width
 * set through setWidth is applied to the layout params when the view is attached.
 */
package co.selmelio.genesis.items;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.images.ImageLoader;
import app.backlog2.BacklogManager;
import app.browse.ItemViewCallback;
import app.callbacks.JsonLogger;
import app.itembrowser.ItemDetailLoader;

import reporting.ErrorReporter;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.score.ItemScoreView;
import co.selmelio.genesis.posts.itemMakePost;

import logging.ErrorLogger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SelmeLioItemView extends RelativeLayout {

    public boolean hideAuxButtons = false;
    public boolean loadBacklog = true;
    public boolean disableImage = false;
    /**
     * This holds "!" until parseItem reads the item's "typeUrl".
     */
    public String typeUrl = "!";
    /**
     * Measured in pixels. 0 keeps the width from the layout, and onAttachedToWindow applies any
     * positive value.
     */
    public int width = 0;
    public String itemId;
    public String itemName;
    public String imageUrl;
    public Context context;
    public View rootView;
    public TextView subTitleView;
    public Spanned subTitleText;
    /**
     * This and confidence stay null until parseItem succeeds on an item that has "metaScore".
     */
    public Double metaScore;
    public ItemScoreView scoreView;
    public Double confidence;
    public BacklogManager imageHelper;
    public ItemDetailLoader itemLoader;
    /**
     * This is the most recent load task, which loadItemInfo cancels when a newer load starts.
     */
    public SelmeLioItemView.LoadItemTask loadTask;
    public ImageLoader toolbarHelper = ImageLoader.getInstance();
    public boolean showConsoleSwitch = true;
    public OnItemInfoListener itemInfoListener;

    public void setOnItemInfoListener(OnItemInfoListener listener) {
        this.itemInfoListener = listener;
    }

    /**
     * In this class, a set listener only turns on the post-editor update in onPostExecute. None of
     * these methods are called here.
     */
    public interface OnItemInfoListener {
        void onItemLoaded(JSONObject item);

        void onItemError();

        void onItemSelect();

        String fetchDateFrom();

        void onCanReview(Boolean canReview);

        void onReviewError();

        void onIcon(String href);
    }

    public SelmeLioItemView(Context context, AttributeSet attr) {

        super(context, attr);

        // Inflating with this as the root adds the layout's children to this view, so findViewById
        // on the view itself finds them.
        rootView = RelativeLayout.inflate(context, R.layout.gamesenseitem_image_title_overlay, this);
        this.context = context;

        // findActivity returns null when the context is not backed by an Activity.
        imageHelper = new BacklogManager(findActivity(context));

        scoreView = findViewById(R.id.itemBrowserScoreView);

        itemLoader = new ItemDetailLoader(context.getApplicationContext());

        if (width > 0) {
            this.setWidth(width);
        }

        if (hideAuxButtons) {

            this.hideAuxButtons = true;

            if (this.rootView != null) {

                this.rootView.findViewById(R.id.itemViewAuxButtons).setVisibility(View.GONE);

            }

        }
    }

    /**
     * The task is static and holds the view only weakly, so a pending parse does not keep the
     * view, or its Activity, from being garbage-collected.
     */
    public static class LoadItemTask extends AsyncTask<Void, Void, Void> {

        public final JSONObject itemJson;
        public final WeakReference<SelmeLioItemView> viewRef;

        public LoadItemTask(SelmeLioItemView view, JSONObject itemJson) {

            this.itemJson = itemJson;

            this.viewRef = new WeakReference<>(view);

        }

        @Override
        public Void doInBackground(Void... voids) {

            try {

                // Runs on a worker thread. The fields written here are later read on the UI thread
                // by ItemViewUpdater.
                parseItem(viewRef.get(), itemJson);

            } catch (Exception e) {

                e.printStackTrace();
                // The view may already be collected, making get() return null. The resulting
                // NullPointerException is caught here, so the report below still goes out.
                try {
                    ErrorReporter.getInstance().tags.put("itemId", viewRef.get().itemId);
                    ErrorReporter.getInstance().tags.put("itemName", viewRef.get().itemName);
                } catch (Exception f) {
                    f.printStackTrace();
                }
                ErrorReporter.getInstance().report(e);
            }
            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (viewRef.get() == null) {
                return;
            }
            if (viewRef.get() == null) {
                return;
            }

            // The view's context may be the Activity itself or a wrapper around it.
            Activity act = findActivity(viewRef.get().context);

            // runOnUiThread runs the updater at once because onPostExecute is already on the UI
            // thread. The view is therefore updated before the listener block below.
            act.runOnUiThread(new ItemViewUpdater(this));
            if (viewRef.get().itemInfoListener != null) {
                // The listener is the post editor's handler: show the item's name there and log the event
                SelmeLioItemView.OnItemInfoListener itemInfoListener = viewRef.get().itemInfoListener;
                JSONObject json = itemJson;
                // Only itemMakePost sets a listener, so the view sits in it. Any other host throws
                // ClassCastException.
                itemMakePost owner = (itemMakePost) act;
                JsonLogger.log(json, new StringBuilder().append("Loaded item info: "), "ITEMVIEW");
                try {
                    // Unlike parseItem, this expects the "data" wrapper. Flat JSON throws and
                    // leaves the name unset, but the analytics event is still logged.
                    JSONObject data = json.getJSONObject("data");
                    String itemName = data.getString("name");
                    ((TextView) owner.findViewById(R.id.itemMakePostItemName)).setText(itemName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle domain = new Bundle();
                domain.putString("openItem", json.toString());
                owner.analytics.logEvent("itemMakePost", domain);
            }


        }
    }

    /**
     * The loader's view and listener are set before loadItem, so its results come back to this
     * view.
     */
    public void loadItemById(String itemId) {
        itemLoader.detailView = new ItemViewRef(this);
        itemLoader.listener = new ItemViewCallback(this);
        itemLoader.loadItem(itemId);

    }

    public void loadItemInfo(JSONObject itemJson) {

        // A cancelled AsyncTask never runs onPostExecute, so only the newest load updates the UI.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        Activity activity = findActivity(context);

        loadTask = new SelmeLioItemView.LoadItemTask(this, itemJson);

        itemLoader.currentTask = loadTask;

        // The thread pool lets parses run in parallel instead of queuing on AsyncTask's default
        // serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public static void parseItem(SelmeLioItemView view, JSONObject itemJson) {

        try {

            JSONObject bgsData;
            // Accepts an item either wrapped as {"data": {...}} or given flat.
            if (itemJson.has("data")) {
                bgsData = itemJson.getJSONObject("data");
            } else {
                bgsData = itemJson;
            }

            // getString throws when a key is missing, which ends the parse. Fields set before it
            // are kept: with no "typeUrl", id, image and name are set while typeUrl stays "!".
            view.itemId = bgsData.getString("id");
            view.imageUrl = bgsData.getString("image");
            view.itemName = bgsData.getString("name");
            view.typeUrl = bgsData.getString("typeUrl");
            if(itemJson.has("metaScore")){
                // With an object score, the score is its "score" field and the confidence comes
                // from bgsData.
                if(itemJson.get("metaScore") instanceof JSONObject){
                    // parseFloat runs first, so a missing or non-numeric score throws here, before
                    // metaScore and confidence are set.
                    int roundedScore = Math.round(Float.parseFloat(itemJson.getJSONObject("metaScore").getString("score")));
                    view.metaScore = Double.valueOf(itemJson.getJSONObject("metaScore").optDouble("score", 50.0));
                    view.confidence = Double.valueOf(bgsData.optDouble("confidence", 0.0));
                }
                else{
                    // When the score is a plain value, confidence is read from the top level of
                    // itemJson. For example, "72.6" rounds to 73 and metaScore becomes 72.6.
                    String roughScore = itemJson.optString("metaScore", "50.");
                    int roundedScore = Math.round(Float.parseFloat(roughScore));
                    view.metaScore = Double.valueOf(itemJson.optDouble("metaScore", 50.0));
                    view.confidence = Double.valueOf(itemJson.optDouble("confidence", 0.0));
                }

            }

            if (bgsData.has("itemTypeId")) {


                switch (bgsData.getString("itemTypeId")) {

                    case "2":
                        if (!bgsData.isNull("onUserConsole")) {
                            String itemsConsole = bgsData.getString("name");
                        }
                        break;

                }


            }

        } catch (Exception e) {
            Log.e("ITMEVIEW", "An error occurred!");
            // When view is null, this line itself throws. The exception then reaches the catch in
            // LoadItemTask.doInBackground.
            ErrorLogger.log(new Exception("Error with: " + view.itemId, e));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Layout params exist only once a parent has added the view, so the width is applied here
        // rather than in the constructor. setWidth(300) before attaching gives params.width = 300
        // px.
        if (this.width > 0) {

            ViewGroup.LayoutParams params = this.getLayoutParams();

            if (params != null) {
                params.width = this.width;
                this.setLayoutParams(params);
            } else {
                Log.w("ITEMVIEW", "Failed to get layoutParams when setting width!");
            }
        }


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setDisableImage(boolean b) {

        disableImage = b;
        if (b) {

            // GONE also frees the space the image took in the layout.
            findViewById(R.id.itemBrowseBoxArt).setVisibility(GONE);

        } else {

            findViewById(R.id.itemBrowseBoxArt).setVisibility(VISIBLE);

        }

    }


    public void setLoadBacklogOnView(boolean b) {
        this.loadBacklog = b;
    }

    public void setName(String name) {

        TextView tv_title = this.rootView.findViewById(R.id.itemBrowseTitle);
        // The name is rendered as HTML, so "&amp;" shows as "&".
        tv_title.setText(Html.fromHtml(name));

    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Stores the text and reveals subTitleView if one is assigned. The text is not put on any view
     * here.
     */
    public void setSubTitle(Spanned subTitleSpanned) {
        subTitleText = subTitleSpanned;
        if (subTitleView != null) {
            subTitleView.setVisibility(VISIBLE);
        }
    }

    public void setWidth(int w) {
        width = w;
    }

    /**
     * Unwraps ContextWrapper layers recursively: a ContextThemeWrapper around an Activity yields
     * that Activity, while the application context ends at a non-wrapper base and yields null.
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public boolean getShowConsoleToggle() {
        return showConsoleSwitch;
    }

    public void setShowConsoleSwitch(boolean b) {
        this.showConsoleSwitch = b;
    }
}
