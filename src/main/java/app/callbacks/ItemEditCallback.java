/*
 * Response listener for an item-details edit sent from an item_edit_basic_info activity. On
 * failure it hides the progress view and clears uploadInProgress at once. On success it waits two
 * seconds, then does the same, opens viewItem for the itemId read from the edit activity's own
 * intent, and finishes the edit activity.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.api.ApiClient;

import co.selmelio.genesis.R;
import co.selmelio.genesis.item_edit_basic_info;
import co.selmelio.genesis.viewItem;

import org.json.JSONObject;

/**
 * Callback instance used when changes to item details are submitted
 */
public class ItemEditCallback implements ApiClient.ResponseListener {
    public final item_edit_basic_info editActivity;

    public ItemEditCallback(item_edit_basic_info activity) {
        editActivity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // If changes submitted successfully, start a new activity to view the item again
        Handler handle = new Handler(Looper.getMainLooper());
        // Posting to the main looper keeps the view changes below on the UI thread, whichever
        // thread delivered the response; the delay is 2000 ms.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                editActivity.findViewById(R.id.item_edit_basic_progress).setVisibility(View.GONE);
                editActivity.uploadInProgress = false;
                Intent backToItem = new Intent(editActivity, viewItem.class);
                // A null itemId extra is passed on as null.
                backToItem.putExtra("itemId", editActivity.getIntent().getStringExtra("itemId"));
                editActivity.startActivity(backToItem);
                editActivity.finish();
            }
        }, 2000);
    }

    @Override
    public void onFailure(JSONObject response) {
        editActivity.findViewById(R.id.item_edit_basic_progress).setVisibility(View.GONE);
        editActivity.uploadInProgress = false;
    }
}
