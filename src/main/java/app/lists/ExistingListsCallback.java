/*
 * Rebuilds the sheet's rows from the user-lists response. For each entry in "existing" it adds a
 * UserList and inflates a row. Rows for lists that already hold the item (by "itemOn") are dimmed,
 * and they answer with a notice rather than an add. The others add the item when tapped. Each
 * row's edit button opens the list editor.
 */
package app.lists;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;

import co.selmelio.genesis.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExistingListsCallback implements ApiClient.ResponseListener {

    public final ListQuickAddSheet sheet;

    public ExistingListsCallback(ListQuickAddSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Both are cleared together so that row index and list index stay equal for the click
        // listeners.
        sheet.userLists.clear();
        sheet.listContainer.removeAllViews();

        try {
            JSONArray existing = response.getJSONArray("existing");
            if (existing.length() == 0) {
                // With no lists, the create dialog opens; the loop below then adds no rows.
                ListQuickAddSheet.showCreateListDialog(sheet);
            }

            JSONArray itemOn = new JSONArray();
            // Without "itemOn", the empty default marks no row as already added.
            if (response.has("itemOn"))
                itemOn = response.getJSONArray("itemOn");

            for (int x = 0; x < existing.length(); ++x) {
                JSONObject listItem = existing.getJSONObject(x);
                sheet.userLists.add(new UserList(listItem));

                LinearLayout listLayout = new LinearLayout(sheet.requireContext());
                sheet.getLayoutInflater().inflate(R.layout.list_quick_add_item, listLayout);

                // if itemOn
                boolean onList = false;
                for (int y = 0; y < itemOn.length(); ++y) {
                    // itemOn holds listIds. A match leaves the row dimmed, with a click that shows a
                    // notice instead of adding.
                    if (itemOn.getInt(y) == listItem.getInt("listId")) {
                        onList = true;
                        listLayout.setEnabled(false);
                        listLayout.findViewById(R.id.listQuickAddItemName).setAlpha(0.3f);
                        listLayout.setOnClickListener(new AlreadyAddedClickListener(this));
                        break;
                    }
                }

                TextView itemName = listLayout.findViewById(R.id.listQuickAddItemName);
                itemName.setText(listItem.getString("name"));
                // The edit button is wired on every row, including ones that already hold the
                // item.
                listLayout.findViewById(R.id.listQuickAddEditList).setOnClickListener(new EditListClickListener(this, listLayout));
                if (!onList)
                    listLayout.setOnClickListener(new AddToListClickListener(this, listLayout));

                sheet.listContainer.addView(listLayout);
            }

            // The overlay is hidden only after every row is built; if parsing throws before this,
            // it stays visible.
            sheet.getView().findViewById(R.id.listQuickAddOverlay).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        sheet.getView().findViewById(R.id.listQuickAddOverlay).setVisibility(View.GONE);
    }
}
