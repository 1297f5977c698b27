/*
 * Handles a tap on a browsed item by either returning the item to the calling activity or opening
 * the viewItem screen. In selection mode it puts the item's id, type URL, key, name and thumbnail
 * into a result Intent, sets RESULT_OK and finishes the browser's activity. Otherwise it starts
 * viewItem with the same fields and, when a browser URL is set, adds the URL, its parameters and
 * the item's index. A missing JSON key throws and is caught, so nothing is returned or launched in
 * that case.
 */
package app.itembrowser;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.browse.GameItem;

import co.selmelio.genesis.viewItem;

import org.json.JSONObject;

public final class ItemClickHandler implements GameItem.ItemListener{
    public final ItemParseTask owner;
    public final JSONObject jsonItem;
    /**
     * Position of the item within the JSON page it came from, passed on as browserIndex.
     */
    public final int index;

    public ItemClickHandler(ItemParseTask owner, JSONObject jsonItem, int index) {
        this.owner = owner;
        this.jsonItem = jsonItem;
        this.index = index;
    }

    @Override
    public final void onItemClick(GameItem item) {
        ItemParseTask owner = this.owner;
        JSONObject jsonItem = this.jsonItem;
        int index = this.index;
        // The application context starts this Intent, which is why FLAG_ACTIVITY_NEW_TASK is
        // needed.
        Intent viewGame = new Intent(owner.browser.appContext3, viewItem.class);
        viewGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("ITEMBROWSER", "ITEM CLICK!");

        if (owner.browser.selectionMode) {
            try {
                Log.i("ITEMBROWSER", "SELECTION MODE BRowser ItemID: " + jsonItem.getString("itemId"));

                Intent result = new Intent();
                result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                result.putExtra("itemId", jsonItem.getString("itemId"));
                result.putExtra("typeUrl", jsonItem.getString("typeUrl"));
                result.putExtra("itemKey", jsonItem.getString("itemKey"));
                result.putExtra("itemName", jsonItem.getString("name"));
                result.putExtra("boxArtUrl", jsonItem.getString("imageThumb"));

                // Finishing here sends the result to the activity that opened the browser.
                owner.browser.activity.setResult(Activity.RESULT_OK, result);
                owner.browser.activity.finish();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Log.i("ITEMBROWSER", "BRowser ItemID: " + jsonItem.getString("itemId"));
                viewGame.putExtra("typeUrl", jsonItem.getString("typeUrl"));
                viewGame.putExtra("itemKey", jsonItem.getString("itemKey"));
                viewGame.putExtra("itemId", jsonItem.getString("itemId"));
                viewGame.putExtra("itemName", jsonItem.getString("name"));
                viewGame.putExtra("boxArtUrl", jsonItem.getString("imageThumb"));

                Log.i("ITEMBROWSER", "BRowser ItemID: " + jsonItem.getString("itemId"));

                if (owner.browser.browserUrl != null) {
                    viewGame.putExtra("browserUrl", owner.browser.browserUrl);

                    // Null parameters are sent as an empty JSON object string, so the receiver
                    // always gets parseable JSON.
                    if(owner.browser.browserParams==null) {
                        viewGame.putExtra("browserParams", new JSONObject().toString());
                    }else{
                        viewGame.putExtra("browserParams", owner.browser.browserParams.toString());
                    }
                    // Sent only together with browserUrl; without a URL the item screen gets just
                    // the item fields.
                    viewGame.putExtra("browserIndex", index);

                    Log.i("ITEMBROWSER", "Got browserUrl: " + owner.browser.browserUrl + " -> "+owner.browser.browserParams);

                } else {
                    Log.w("ITEMBROWSER", "Didn't get a browserUrl!");
                }
                owner.browser.appContext3.startActivity(viewGame);
            } catch (Exception e) {
                Log.w("ITEMBROWSER", "Error launching activity!");
                e.printStackTrace();
            }
        }
    }
}
