/*
 * Handles a tap on one browser row, reading every field from the row's JSON rather than from the
 * GameItem passed in. In selection mode it hands the item back to the calling activity as
 * RESULT_OK and closes it; otherwise it opens the viewItem screen with the item fields plus the
 * browser's URL, parameters and the row position.
 */
package app.itembrowser;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import co.selmelio.genesis.viewItem;

import app.browse.GameItem;

import org.json.JSONObject;

public final class ItemClickListener implements GameItem.ItemListener {
    public final JSONObject itemJson;
    /**
     * Sent to the viewer as browserIndex, and only when the browser has a browserUrl.
     */
    public final int position;
    public final ItemBrowserLoader.ItemParseTask holder;

    public ItemClickListener(ItemBrowserLoader.ItemParseTask holder, JSONObject itemJson, int position) {

        this.holder = holder;
        this.itemJson = itemJson;
        this.position = position;
    }

    @Override
    public final void onItemClick(GameItem item) {

        ItemBrowserLoader.ItemParseTask holder = this.holder;
        int index = this.position;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from appContext3 and
        // not from an Activity, and Android refuses such a start without it.
        Intent intent = new Intent(holder.browserRef.get().appContext3, viewItem.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("ITEMBROWSER", "ITEM CLICK!");
        if (holder.browserRef.get().selectionMode) {
            // Any missing key makes getString throw, so nothing is returned and the chooser stays
            // open; the name and imageThumb keys go out as itemName and boxArtUrl.
            try {
                Log.i("ITEMBROWSER", "SELECTION MODE BRowser ItemID: " + itemJson.getString("itemId"));
                Intent resultIntent=new Intent();
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.putExtra("itemId", itemJson.getString("itemId"));
                resultIntent.putExtra("typeUrl", itemJson.getString("typeUrl"));
                resultIntent.putExtra("itemKey", itemJson.getString("itemKey"));
                resultIntent.putExtra("itemName", itemJson.getString("name"));
                resultIntent.putExtra("boxArtUrl", itemJson.getString("imageThumb"));
                holder.browserRef.get().activity.setResult(Activity.RESULT_OK, resultIntent);
                holder.browserRef.get().activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing key here stops the launch before startActivity; the catch only logs it.
            try {
                Log.i("ITEMBROWSER", "BRowser ItemID: " + itemJson.getString("itemId"));
                intent.putExtra("typeUrl", itemJson.getString("typeUrl"));
                intent.putExtra("itemKey", itemJson.getString("itemKey"));
                intent.putExtra("itemId", itemJson.getString("itemId"));
                intent.putExtra("itemName", itemJson.getString("name"));
                intent.putExtra("boxArtUrl", itemJson.getString("imageThumb"));
                Log.i("ITEMBROWSER", "BRowser ItemID: " + itemJson.getString("itemId"));

                // Without a browserUrl the viewer still opens, just without the browserUrl,
                // browserParams and browserIndex extras.
                if (holder.browserRef.get().browserUrl != null) {

                    intent.putExtra("browserUrl", holder.browserRef.get().browserUrl);

                    // A null parameter object is sent as the string "{}", so browserParams is
                    // always present whenever browserUrl is.
                    if (holder.browserRef.get().browserParams == null) {
                        intent.putExtra("browserParams", new JSONObject().toString());
                    } else {
                        intent.putExtra("browserParams", holder.browserRef.get().browserParams.toString());
                    }

                    intent.putExtra("browserIndex", index);
                    Log.i("ITEMBROWSER", "Got browserUrl: " + holder.browserRef.get().browserUrl + " -> " + holder.browserRef.get().browserParams);
                } else {
                    Log.w("ITEMBROWSER", "Didn't get a browserUrl!");
                }

                holder.browserRef.get().appContext3.startActivity(intent);
            } catch (Exception e) {
                Log.w("ITEMBROWSER", "Error launching activity!");
                e.printStackTrace();
            }
        }
    }

}
