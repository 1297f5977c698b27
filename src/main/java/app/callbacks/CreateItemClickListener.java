/*
 * Handles the dialog's confirm button by posting a new item, named by the dialog's text field, to
 * the item-create endpoint. A successful reply is returned to the search activity's caller as its
 * result, and the activity then finishes. The response listener is set on the client before the
 * post is sent, so the reply reaches onSuccess.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.api.ApiClient;
import co.selmelio.genesis.PowerSearch2;

import org.json.JSONObject;

public class CreateItemClickListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final PowerSearch2 activity;

    public CreateItemClickListener(PowerSearch2 powerSearch2, EditText text) {
        activity = powerSearch2;
        input = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ApiClient client = new ApiClient(activity.getApplicationContext());
        client.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Every key read from 'itemData' is required; one missing key throws into the
                    // catch, which reports it, and the activity neither sets a result nor
                    // finishes.
                    JSONObject dataResponse = response.getJSONObject("itemData");
                    Intent returnResult = new Intent();
                    returnResult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    returnResult.putExtra("itemId", dataResponse.getString("itemId"));
                    returnResult.putExtra("typeUrl", dataResponse.getString("typeUrl"));
                    returnResult.putExtra("itemKey", dataResponse.getString("itemKey"));
                    returnResult.putExtra("itemName", dataResponse.getString("name"));
                    returnResult.putExtra("boxArtUrl", dataResponse.getString("imageThumb"));
                    activity.setResult(Activity.RESULT_OK, returnResult);
                    activity.finish();
                } catch (Exception e) {
                    AppHelpers.logAndReport(e, e);
                }
            }

            @Override
            public void onFailure(JSONObject response) {

            }
        };
        try {
            JSONObject itemsData = new JSONObject();

            // Maps the activity's item type, case-insensitively, to a numeric type code; for
            // example 'Publishers' becomes 11. Any other type leaves 'type' unset, and the request
            // is still sent.
            String addString = activity.addItemType.toLowerCase();
            switch (addString) {
                case "games":
                    itemsData.put("type", 1);
                    break;
                case "publishers":
                    itemsData.put("type", 11);
                    break;
                case "localizers":
                    itemsData.put("type", 12);
                    break;
            }
            itemsData.put("gameName", input.getText().toString());

            // If addItemType is null, toLowerCase throws before this call and the catch only
            // prints the trace, so no request goes out.
            client.postWithUser(activity.getApplicationContext(), "pointrev/itemCreate.php", itemsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
