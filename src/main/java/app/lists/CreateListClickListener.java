/*
 * Positive-button handler of the create-list dialog. It posts the typed name and, on success,
 * reloads the sheet's lists so the new list appears as a row.
 */
package app.lists;

import android.content.DialogInterface;
import android.widget.EditText;

import app.api.ApiClient;

import org.json.JSONObject;

public class CreateListClickListener implements DialogInterface.OnClickListener {

    public final ListQuickAddSheet sheet;
    public final EditText nameInput;

    public CreateListClickListener(ListQuickAddSheet sheet, EditText nameInput) {
        this.sheet = sheet;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new client is used so that the sheet's apiClient listener stays in place.
        ApiClient api = new ApiClient(sheet.requireActivity().getApplicationContext());

        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int flags = ListQuickAddSheet.DEFAULT_FLAGS;
                    // loadLists replaces the sheet's rows with a fresh server list, which now
                    // includes the created list.
                    sheet.loadLists();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {

            }
        };

        JSONObject newListData = new JSONObject();
        try {
            // The text is sent as typed; nothing here rejects an empty name.
            newListData.put("listName", nameInput.getText().toString());

            api.postWithUser(sheet.requireContext().getApplicationContext(), "/pointrev/lists/create.php", newListData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
