/*
 * Sends the sheet's item to the list behind one row when that row is tapped. It shows the loading
 * overlay and sets AddToListCallback as the response listener before posting.
 */
package app.lists;

import android.view.View;
import android.widget.LinearLayout;

import app.api.ApiClient;

import org.json.JSONObject;

public class AddToListClickListener implements View.OnClickListener {

    public final ExistingListsCallback callback;
    public final LinearLayout layout;

    public AddToListClickListener(ExistingListsCallback callback, LinearLayout layout) {
        this.callback = callback;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // A new client per click keeps this request's listener apart from the sheet's own
        // apiClient.
        ApiClient api = new ApiClient(callback.sheet.requireContext().getApplicationContext());

        callback.sheet.loadingOverlay.setText("Adding to list...");
        callback.sheet.loadingOverlay.setVisibility(View.VISIBLE);
        api.responseListener = new AddToListCallback(this);

        try {
            JSONObject listRequest = new JSONObject();
            // The row's place in the container is its index in userLists, because
            // ExistingListsCallback adds rows and lists in the same order.
            int listPosition = callback.sheet.listContainer.indexOfChild(layout);
            UserList userList = callback.sheet.userLists.get(listPosition);

            listRequest.put("itemId", callback.sheet.itemId);
            listRequest.put("listId", userList.listId);
            // Errors in building or posting the request are printed and are not shown to the user.
            api.postWithUser(callback.sheet.requireContext(), "pointrev/lists/quickAdd.php", listRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
