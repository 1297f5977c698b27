/*
 * Bottom sheet that lets the user add one item to one of their lists. Once the view exists it
 * fetches the user's lists with the item id, and ExistingListsCallback builds a row per list. A
 * floating button and an empty result both open showCreateListDialog, whose Create button posts a
 * new list and then calls loadLists again. The row listeners reach back into userLists,
 * listContainer and loadingOverlay through the sheet.
 */
package app.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api.ApiClient;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.loading.LoadingOverlay;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class ListQuickAddSheet extends BottomSheetDialogFragment {

    public ApiClient apiClient;
    public String itemId;
    /**
     * Index-aligned with the children of listContainer; both are rebuilt together on each load.
     */
    public List<UserList> userLists = new ArrayList<>();
    public ViewGroup listContainer;
    public LoadingOverlay loadingOverlay;

    /**
     * The system uses the empty constructor when it re-creates the fragment; itemId then comes
     * from the saved state.
     */
    public ListQuickAddSheet() {
    }

    public ListQuickAddSheet(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet that the system re-creates gets its item id back from the saved state.
        if (savedInstanceState != null) {
            itemId = savedInstanceState.getString("itemId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("itemId", itemId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_list_quick_add, container, false);

        // Requests go out with the application context, so they do not hold the activity.
        apiClient = new ApiClient(getContext().getApplicationContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listContainer = view.findViewById(R.id.listQuickAddItems);
        loadingOverlay = view.findViewById(R.id.listQuickAddOverlay);

        View createListFab = view.findViewById(R.id.listQuickAddFAB);

        createListFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateListDialog(ListQuickAddSheet.this);
            }
        });

        // Runs after the views are bound, because loadLists shows loadingOverlay.
        loadLists();
    }

    public final void loadLists() {
        loadingOverlay.setVisibility(View.VISIBLE);
        // Each call sets a new callback on the shared client, replacing whichever listener was
        // there.
        apiClient.responseListener = new ExistingListsCallback(this);
        apiClient.readUser(requireContext(), "item/list/userLists.php?itemId=" + itemId);
    }

    /**
     * Static so that both the floating button and ExistingListsCallback can open the dialog for a
     * given sheet.
     */
    public static void showCreateListDialog(ListQuickAddSheet sheet) {
        EditText nameInput = new EditText(sheet.requireContext());
        nameInput.setHint("List name...");
        nameInput.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        nameInput.setSingleLine(true);

        MaterialAlertDialogBuilder newListNameDialogBuilder = new MaterialAlertDialogBuilder(sheet.requireContext());
        newListNameDialogBuilder.setTitle("Create A List");
        newListNameDialogBuilder.setView(nameInput);
        newListNameDialogBuilder.setMessage("Tell us your new, unique list name. After creating it, you can add, remove, and re-arrange any games, platforms, publishers, etc.");
        newListNameDialogBuilder.setPositiveButton("Create", new CreateListClickListener(sheet, nameInput));
        newListNameDialogBuilder.setNegativeButton("Cancel", new DismissOnClickListener(sheet));

        newListNameDialogBuilder.create().show();
    }

    public static final int DEFAULT_FLAGS =0;
}
