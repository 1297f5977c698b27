/*
 * Receives the item-properties API response and starts a PropertiesLoadTask that builds the
 * property rows for the stored item id on the properties view's context; failed responses are
 * ignored.
 */
package co.selmelio.genesis.ux.item;

import org.json.JSONObject;

import app.api.ApiClient;

public class PropertiesCallback implements ApiClient.ResponseListener {

    public final ItemProperties properties;
    public final String itemId;

    public PropertiesCallback(ItemProperties properties, String itemId) {
        this.properties= properties;
        this.itemId= itemId;
    }

    @Override
    public void onSuccess(JSONObject response) {
        new ItemProperties.PropertiesLoadTask(properties, itemId, properties.context, response).execute();
    }

    @Override
    public void onFailure(JSONObject response) {}

}
