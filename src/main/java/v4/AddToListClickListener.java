/*
 * Dialog button handler that adds one item to the list picked in the dialog. It reads the listId
 * that the picker's radio buttons store on the builder. If no list is chosen it only shows a
 * toast. Otherwise it posts listId and itemId to the quick-add endpoint through postWithUser and
 * reports the outcome with a toast.
 */
package v4;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import app.api.ApiClient;

public class AddToListClickListener implements DialogInterface.OnClickListener {
    public final ListPickerDialogBuilder dialog;
    public final Activity activity;
    public final String itemId;

    public AddToListClickListener(ListPickerDialogBuilder dialog, Activity activity, String itemId) {
        this.dialog = dialog;
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // listId stays null until a radio button built by ListSelectCallback is checked.
        if(dialog.listId != null) {
            // Add to list
            ApiClient client = new ApiClient(activity);
            client.responseListener = new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    Toast.makeText(dialog.getContext(), "Successfully added to list", Toast.LENGTH_SHORT).show();
                    // Uses the interface captured from the click, not the builder, because only
                    // the interface can dismiss the shown dialog.
                    dialogInterface.dismiss();
                }

                @Override
                public void onFailure(JSONObject response) {
                    Toast.makeText(dialog.getContext(), "Failed to add to list", Toast.LENGTH_SHORT).show();
                    // The failure response is logged and nothing is retried.
                    Log.w("LISTADD ERROR", response.toString());
                }
            };

            // If building the params fails, the error is printed and no request is sent.
            try {
                JSONObject params = new JSONObject();
                params.put("listId", dialog.listId);
                params.put("itemId", itemId);
                client.postWithUser(dialog.getContext(), "/pointrev/lists/quickAdd.php", params);
            } catch (Exception e) { e.printStackTrace(); }
        } else {
            Toast.makeText(dialog.getContext(), "Please select a list to add to.", Toast.LENGTH_SHORT).show();
        }
    }
}
