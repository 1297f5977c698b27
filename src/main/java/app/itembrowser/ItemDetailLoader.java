/*
 * Fetches one item's full details from item/get.php and routes the JSON through listener fields
 * the caller sets. loadItem installs a fresh response listener before each request: success goes
 * to listener when it is set, and failure logs a not-found analytics event through the activity
 * that hosts the item view.
 */
package app.itembrowser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import co.selmelio.genesis.items.SelmeLioItemView;
import co.selmelio.genesis.items.ItemViewRef;
import co.selmelio.genesis.posts.itemMakePost;

import org.json.JSONObject;

import app.api.ApiClient;

public class ItemDetailLoader extends ApiClient {

     public Context context;
     public DetailHost detailHost;
     public DetailView detailView;
     public ItemLoadListener listener;
     public AsyncTask currentTask;

    /**
     * Empty marker interfaces; callers keep the concrete host and view behind them and cast back,
     * as ItemDetailCallback does with ItemScoreFragment.
     */
    public interface DetailHost {

    }

    public interface DetailView {
    }

    public interface ItemLoadListener {
        void onItemLoaded(JSONObject result);



    }

    public ItemDetailLoader(Context context) {

        super(context);
        this.context=context;

    }

    public void loadItem(String itemId) {

        responseListener=new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if(listener!=null) {
                    listener.onItemLoaded(result);
                }
            }

            @Override
            public void onFailure(JSONObject result) {
                if(detailView!=null) {
                    // detailView must be an ItemViewRef, and a view with an info listener must sit
                    // in itemMakePost, or these casts throw.
                    ItemViewRef ref = (ItemViewRef) detailView;
                    SelmeLioItemView.OnItemInfoListener infoListener = ref.itemView.itemInfoListener;

                    if(infoListener!=null) {
                        itemMakePost handler = (itemMakePost) ref.itemView.context;
                        Bundle bundle = new Bundle();
                        bundle.putString("openItem", "NOT FOUND");
                        handler.analytics.logEvent("itemMakePost", bundle);
                    }
                }
            }
        };
        checkMetered(true);
        // The item id is appended directly to a query that also asks for extended game data, tags,
        // releases, platforms and the meta score.
        readApi(context,"item/get.php?extendedGame=1&tags=1&releases=1&platforms=1&metaScore=1&itemId="+itemId);
    }
}
