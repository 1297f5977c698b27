/*
 * Handles the server's reply to a quick-add request sent by AddToListClickListener, reaching the
 * sheet through that listener's callback. On success it disables and dims the row so the same list
 * can't be picked again, and it shows a snackbar with an Edit action. Both outcomes hide the
 * loading overlay.
 */
package app.lists;

import android.util.Log;
import android.view.View;

import app.api.ApiClient;

import co.selmelio.genesis.R;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public class AddToListCallback implements ApiClient.ResponseListener {

    public final AddToListClickListener addClickListener;

    public AddToListCallback(AddToListClickListener clickListener) {
        addClickListener = clickListener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i("LISTQUICKADD", "added to list!");
        addClickListener.layout.setEnabled(false);
        // The alpha of 0.3 matches the dimming that ExistingListsCallback gives rows already
        // holding the item.
        addClickListener.layout.findViewById(R.id.listQuickAddItemName).setAlpha(0.3f);

        Snackbar successSnackbar = Snackbar.make(addClickListener.callback.sheet.listContainer, "Added To List: ", Snackbar.LENGTH_LONG);
        // The Edit action reads the row's position through this callback's listener, so it opens
        // the list that was just added to.
        successSnackbar.setAction("Edit", new EditAfterAddClickListener(this));
        successSnackbar.show();

        addClickListener.callback.sheet.loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(JSONObject response) {
        Log.i("LISTQUICKADD", "Got failure!");
        addClickListener.callback.sheet.loadingOverlay.setVisibility(View.GONE);
    }
}
