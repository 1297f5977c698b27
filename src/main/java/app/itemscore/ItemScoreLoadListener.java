/*
 * Receives an item score reply and passes its score and confidence, with the stored item id, to
 * ItemScoreView.setScore; failure replies are ignored.
 */
package app.itemscore;

import android.util.Log;

import co.selmelio.genesis.items.score.ItemScoreView;

import org.json.JSONObject;

import app.api.ApiClient;

public class ItemScoreLoadListener implements ApiClient.ResponseListener
{

    public final ItemScoreView owner;
    public final String        itemId;

    public ItemScoreLoadListener(ItemScoreView itemScoreView, String itemId)
    {
        this.owner = itemScoreView;
        this.itemId = itemId;
    }


    @Override
    public void onFailure(JSONObject result)
    {

    }

    @Override
    public void onSuccess(JSONObject result)
    {
        try
        {
            // Missing keys fall back to 50 for score and 0 for confidence rather than throwing.
            owner.setScore(itemId, result.optDouble("score", 50), result.optDouble("confidence", 0));
            Log.i("LOADED SCORE", result.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
