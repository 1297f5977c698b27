/*
 * Applies the meta score from an item response to the fragment's score view: "score" inside
 * "metaScore" goes to setScoreChange. A response without metaScore changes nothing, and JSON
 * errors are only printed.
 */
package app.browse;

import app.api.ApiClient;
import co.selmelio.genesis.items.ItemFragment;

import org.json.JSONObject;

public class ItemMetaScoreHandler implements ApiClient.ResponseListener {

    public final ItemFragment owner;

    public ItemMetaScoreHandler(ItemFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.has("metaScore")) {
                JSONObject meta = response.getJSONObject("metaScore");
                owner.scoreView.setScoreChange(meta.getDouble("score"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
