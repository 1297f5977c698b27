/*
 * Runs a board of the signed-in user's ranked lists, with one draggable column per list, for
 * reordering, adding, annotating and deleting items. onCreate fetches the user's lists and turns
 * each entry into a column through addListColumn, which keeps headerViews, lists and columns
 * aligned by index. loadListItems fetches a list's items the first time its column is shown while
 * empty. Drags, items added from the search screens, item removals and description edits all end
 * in saveList, which posts the column's whole order, notes and metadata. Each column header's Save
 * button also serves as an unsaved-changes flag: it is shown while an edit is pending, hidden when
 * a save succeeds, and read by onBackPressed to offer saving.
 */
package co.selmelio.genesis;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ApiClient;
import base.BaseActivity;
import app.browse.GameItem;
import app.browse.ItemListAdapter;
import app.callbacks.CreateListDialogListener;
import app.callbacks.DismissClickListener5;
import app.callbacks.ItemListCallback;
import app.callbacks.ItemRemoveCallback;
import dialogs.AlertDialogBuilder;
import app.lists.UserList;
import reporting.ErrorReporter;
import app.richedit.RichEditorSheet;

import co.selmelio.genesis.onboarding.OnboardingActivity;
import co.selmelio.genesis.ux.loading.LoadingOverlay;

import com.github.irshulx.Editor;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.ColumnProperties;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListEditor extends BaseActivity {

    /**
     * columns, lists and headerViews run in parallel, so index i of each describes the same board
     * column. lists and headerViews are inserted at position while columns is appended, so they
     * stay aligned only when addListColumn is called with position equal to the current size, as
     * the onCreate loop does with 0, 1, 2 and so on.
     */
    public List<ItemListAdapter> columns = new ArrayList<>();
    public List<UserList> lists = new ArrayList<>();
    public List<View> headerViews = new ArrayList<>();

    public BoardView boardView;
    public Editor descriptionEditor;
    public ViewGroup descriptionEditorFrame;
    /**
     * Set to the list being deleted, with its items replaced by the adapter's item list, just
     * before the delete request is posted.
     */
    public UserList selectedList;
    /**
     * Index of the column that item additions, sharing and hideDescriptionEditor(true) act on.
     * Focus changes, finished drags and deep links update it.
     */
    public int currentColumn = 0;
    public ApiClient api;
    public LoadingOverlay loadingOverlay;
    /**
     * Kept from onCreateOptionsMenu so hideDescriptionEditor can toggle menu items; it is set only
     * once the menu has been created.
     */
    public Menu optionsMenu;

    /**
     * The rich-text sheet opened by the most recent description edit; onActivityResult inserts
     * request-1 images into its editor.
     */
    public RichEditorSheet descriptionDialog;

    /**
     * Holds per-column keys "list:<column>" and "list:<column>/<row>", which saveList removes on
     * each save.
     */
    public SharedPreferences prefs;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list_editor);
        // Keeps the keyboard hidden when the screen opens, even though the description editor is
        // part of the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        Toolbar toolbar = findViewById(R.id.toolbarHome);
        setSupportActionBar(toolbar);
        setTitle("Your Ranked Lists");
        loadingOverlay = findViewById(R.id.itemListEditorLoadingOverlay);
        // The overlay stays up until the user-lists fetch below resolves.
        loadingOverlay.setVisibility(View.VISIBLE);
        // Setup the text editor
        descriptionEditor = findViewById(R.id.itemListEditorDescriptionEditor);
        descriptionEditorFrame = findViewById(R.id.itemListEditorDescriptionEditorFrame);
        descriptionEditor.setupEditor(findViewById(R.id.tools));
        descriptionEditor.setIndicatorView(findViewById(R.id.itemListEditorIndicator));
        api = new ApiClient(getApplicationContext());
        api.checkMetered(false);
        // Without a login, the login screen is opened and this activity is finished, but the rest
        // of onCreate still runs.
        if (!api.isLoggedIn()) {
            Intent launchLogin = new Intent(this, LoginActivity.class);
            startActivity(launchLogin);
            finish();
        }

        boardView = findViewById(R.id.itemListDragListView);
        boardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int column, int row) {

            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
                Log.i("LISTEDITOR", "Changed Position!");
            }

            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {

            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                // Records the drop column so a later added item goes where the last drag ended.
                currentColumn = toColumn;
                // Any real move saves both the source and the target list, while a drop at the
                // same row of the same column saves nothing. For a move within column 2, both
                // calls post column 2.
                if ((fromColumn != toColumn) || (toRow != fromRow)) {
                    saveList(fromColumn);
                    saveList(toColumn);
                }
                // Within one column the new order is only logged; a move across columns logs a
                // warning.
                if (fromColumn == toColumn) {
                    for (int i = 0; i < columns.get(toColumn).getItemList().size(); i++) {
                        Log.i("LISTEDITOR", "New Order: " + columns.get(toColumn).getItemList().get(i).name);
                    }
                } else {
                    Log.w("LISTEDITOR", "No known case!");
                }
            }

            @Override
            public void onColumnDragStarted(int position) {

            }

            @Override
            public void onColumnDragChangedPosition(int oldPosition, int newPosition) {

            }

            @Override
            public void onColumnDragEnded(int oldPosition, int newPosition) {

            }

            @Override
            public void onFocusedColumnChanged(int oldColumn, int newColumn) {
                // Fetches the newly focused list's items only if it has none yet, so an empty list
                // is requested again each time it gains focus.
                currentColumn = newColumn;
                loadListItems(ItemListEditor.this, newColumn);
            }

        });
        prefs = getSharedPreferences("listEditor", Context.MODE_PRIVATE);
        // Set on the activity's client right before readUser, so this handler receives the
        // user-lists response.
        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Each element of "existing" becomes a column in server order, and positions
                    // 0, 1, 2 match the current sizes, keeping the three parallel lists aligned.
                    JSONArray lists = response.getJSONArray("existing");
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject list = lists.getJSONObject(i);
                        addListColumn(i, new UserList(list));
                    }
                    // With at least one list, the first column's items are fetched; with none, the
                    // user is prompted to create one.
                    if (lists.length() > 0) {
                        loadListItems(ItemListEditor.this, 0);
                    } else {
                        loadingOverlay.setVisibility(View.GONE);
                        showCreateListDialog(ItemListEditor.this);
                    }
                    // The overlay is hidden here only when there are no lists or list 0 already
                    // came with items. Otherwise list 0 was empty, so loadListItems started a
                    // request and the overlay stays up for it.
                    if (lists.length() == 0 || ItemListEditor.this.lists.get(0).items.size() > 0) {
                        loadingOverlay.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Implement deep links to specific lists on page
                if (getIntent().hasExtra("listId")) {
                    String needList = getIntent().getStringExtra("listId");
                    Log.i("LISTEDITOR", "Requested a specific listId");
                    // lists here is the UserList field, because the JSONArray of the same name is
                    // scoped to the try block. matches treats needList as a regular expression
                    // that must cover the whole listId.
                    for (int listIndex = 0; listIndex < lists.size(); listIndex++) {
                        if (lists.get(listIndex).listId.matches(needList)) {
                            currentColumn = listIndex;
                            loadListItems(ItemListEditor.this, listIndex);
                            Log.i("LISTEDITOR", "Found a column match: " + listIndex);
                            // The board scrolls to the column at once and again 500 ms later on
                            // this thread's looper.
                            boardView.scrollToColumn(listIndex, true);
                            final int COL = listIndex;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    boardView.scrollToColumn(COL, true);
                                }
                            }, 500);
                        }
                    }
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                loadingOverlay.setVisibility(View.GONE);
            }
        };
        // Starts the fetch whose reply the listener above handles; failure only hides the overlay.
        api.readUser(this, "/item/list/userLists.php");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.item_list_editor, menu);
        // Submitting a search opens the item chooser with the query as both query and guess. Its
        // result returns under request 1000, the same code openItemSearch uses, so
        // onActivityResult adds it to the current column.
        SearchView searchView = (SearchView) menu.findItem(R.id.itemListEditorSearchView).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(ItemListEditor.this, itemChooser.class);
                intent.putExtra("query", query);
                intent.putExtra("guess", query);
                intent.putExtra("selectionMode", true);
                intent.putExtra("title", "Make A Selection");
                intent.putExtra("message", "Search to find something to add to your list");
                intent.putExtra("itemsOnly", true);
                startActivityForResult(intent, 1000);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds the share text from the current column's username and nameKey. Any exception,
        // such as having no lists to index, goes to ErrorReporter instead of escaping.
        if (item.getItemId() == R.id.itemListEditorShare) {
            try {
                ApiClient apiClient = new ApiClient(getApplicationContext());
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareText = "https://rankshelf.example" + "/list/" + lists.get(currentColumn).username + "/" + lists.get(currentColumn).nameKey + "/";
                String shareSub = "RankShelf.example";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, "Share A RankShelf.example Ranked List"));
            } catch (Exception exception) {
                ErrorReporter.getInstance().recordException(exception);
            }
        } else if (item.getItemId() == R.id.itemListEditorHelp) {
            Intent launchHelp = new Intent(this, OnboardingActivity.class);
            // Titles and descriptions are passed as resolved string arrays, while images is passed
            // as the array's resource id.
            launchHelp.putExtra("titles", getResources().getStringArray(R.array.list_edit_onboard_title));
            launchHelp.putExtra("descriptions", getResources().getStringArray(R.array.list_edit_onboard_description));
            launchHelp.putExtra("images", R.array.list_edit_onboard_images);
            startActivity(launchHelp);
        } else if (item.getItemId() == R.id.itemListEditorNavViewLists) {
            Intent intent = new Intent(this, userProfileView.class);
            intent.putExtra("user", api.getUserId());
            startActivity(intent);
        } else {
            // Every other item, including the Up button and the description-save item, closes the
            // description editor without marking the column unsaved.
            hideDescriptionEditor(false);
        }
        // Returns true whatever super returns, so every item counts as handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Shows a single-line name prompt, and the Create button's CreateListDialogListener receives
     * the EditText to read the name from.
     */
    public static void showCreateListDialog(ItemListEditor editor) {
        final EditText edittext = new EditText(editor);
        edittext.setHint("List name...");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        edittext.setLayoutParams(layoutParams);
        edittext.setSingleLine(true);
        CreateListDialogListener listener = new CreateListDialogListener(editor, edittext);

        AlertDialog.Builder alert = new AlertDialogBuilder(editor);
        alert.setTitle("Create A List");
        alert.setView(edittext);
        alert.setMessage("Enter your list name. It must be longer than 5 characters.");
        alert.setPositiveButton("Create", listener);
        alert.setNegativeButton("Cancel", new DismissClickListener5(editor));
        alert.create().show();
    }

    public static void openItemSearch(ItemListEditor editor) {
        // Hides the FAB group while searching; onActivityResult shows it again for request 1000
        // whether or not an item came back.
        editor.findViewById(R.id.itemListEditorFabLayout).setVisibility(View.GONE);
        Intent intent = new Intent(editor, PowerSearch2.class);
        intent.putExtra("title", "Add To List");
        intent.putExtra("itemsOnly", true);
        intent.putExtra("selectionMode", true);
        editor.startActivityForResult(intent, 1000);
    }

    /**
     * Fetches a list's items only when its model list is empty. The reply goes to ItemListCallback
     * with the column index, and the overlay is shown before the request starts.
     */
    public static void loadListItems(ItemListEditor editor, int index) {
        if (editor.lists.get(index).items.size() == 0) {
            // Borrow an api client to fetch this list's items
            ApiClient scoreLoader = new ApiClient(editor.getApplicationContext());
            scoreLoader.checkMetered(false);
            // Show the loading overlay while the list's items load
            editor.loadingOverlay.setVisibility(View.VISIBLE);
            scoreLoader.responseListener = new ItemListCallback(editor, index);
            scoreLoader.readApi(editor, "item/list/get.php?listId=" + editor.lists.get(index).listId);
        }
    }

    /**
     * Builds one column from the list's name and HTML description, its header click handlers, an
     * adapter over userList.items and the board column itself. The list and header are inserted at
     * position, and the adapter is appended to columns.
     */
    public final void addListColumn(final int position, UserList userList) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Create this list's header
        final View header = View.inflate(this, R.layout.item_list_editor_list_header, null);
        TextView list_name = header.findViewById(R.id.itemListEditorTitle);
        list_name.setText(userList.name);
        AutofitTextView list_description = header.findViewById(R.id.itemListEditorDescription);
        list_description.setText(Html.fromHtml(userList.description));
        // Add item clicker
        View add_item = header.findViewById(R.id.itemListEditorAddGameButton);
        add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemListEditor.openItemSearch(ItemListEditor.this);
            }
        });
        // The shared FAB listeners are set again for every column added, each replacing the last
        // with the same action.
        findViewById(R.id.itemListEditorFABAddGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemListEditor.openItemSearch(ItemListEditor.this);
            }
        });
        findViewById(R.id.itemListEditorFABCreateList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemListEditor.showCreateListDialog(ItemListEditor.this);
            }
        });
        // The listeners below find the column's index through its header when they run, since a
        // deleted list moves the later columns down.
        header.findViewById(R.id.itemListEditorSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveList(headerViews.indexOf(header));
            }
        });
        // Description edit and delete clickers
        View edit_description = header.findViewById(R.id.itemListEditorListDescriptionEdit);
        // Both listeners take the header instead of an index and look the index up on each tap.
        edit_description.setOnClickListener(new DescriptionEditListener(this, header));
        View delete_list = header.findViewById(R.id.itemListEditorDelete);
        delete_list.setOnClickListener(new DeleteListListener(this, header));
        headerViews.add(position, header);

        lists.add(position, userList);

        ItemListAdapter listAdapter = new ItemListAdapter(this, lists.get(position).items,
                R.layout.item_list_editor_item,
                R.id.itemListEditorHandle, false);
        // Unlike the header listeners, this callback keeps the index fixed from creation time.
        listAdapter.editListener = new ColumnItemCallback(this, position);
        // Removing or restoring an item saves the list straight away, and the Save button is
        // shown before the request starts so it stays up if that save fails.
        listAdapter.itemClickListener = new ListChangedListener() {
            @Override
            public void onListChanged() {
                header.findViewById(R.id.itemListEditorSave).setVisibility(View.VISIBLE);
                saveList(headerViews.indexOf(header));
            }
        };
        columns.add(listAdapter);
        ColumnProperties properties = ColumnProperties.Builder.newBuilder(listAdapter)
                .setLayoutManager(layoutManager)
                .setHasFixedItemSize(false)
                .setColumnBackgroundColor(Color.TRANSPARENT)
                .setItemsSectionBackgroundColor(getResources().getColor(R.color.elevationParentBackground))
                .setHeader(header)
                .build();
        // Board columns are appended, so the board order matches columns.
        boardView.addColumn(properties);
    }

    @Override
    public void onBackPressed() {
        // If the description editor is open, Back only closes it.
        if (descriptionEditorFrame.getVisibility() == View.VISIBLE) {
            hideDescriptionEditor(false);
        } else {
            // Check for unsaved columns
            final List<Integer> positions = new ArrayList<>();
            // A visible Save button marks a column with unsaved changes, and those indices are
            // collected. Save showing on columns 0 and 2 gives positions [0, 2].
            for (int i = 0; i < headerViews.size(); i++) {
                if (headerViews.get(i).findViewById(R.id.itemListEditorSave).getVisibility() == View.VISIBLE) {
                    positions.add(i);
                }
            }
            if (positions.size() > 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialogBuilder(this);
                alertDialogBuilder.setTitle("Save Changes");
                alertDialogBuilder.setMessage("You have unsaved changes to your lists!");
                alertDialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each save is posted, and the back press is handed on without waiting for
                        // any reply.
                        for (int s = 0; s < positions.size(); s++) {
                            // Save the list at location s in positions
                            saveList(positions.get(s));
                        }
                        // Exit the editor
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                });
                alertDialogBuilder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getOnBackPressedDispatcher().onBackPressed();
                        // Close the editor
                        finish();
                    }
                });
                alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialogBuilder.show();
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    /**
     * saving=true shows the current column's Save button, so the pending description change counts
     * as unsaved. Either way the FABs and the search and share items come back, the
     * description-save item is hidden and the editor is emptied.
     */
    public final void hideDescriptionEditor(boolean saving) {
        if (saving) {
            headerViews.get(currentColumn).findViewById(R.id.itemListEditorSave).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.itemListEditorFabLayout).setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        optionsMenu.findItem(R.id.itemListEditorSearchView).setVisible(true);
        optionsMenu.findItem(R.id.itemListEditorShare).setVisible(true);
        optionsMenu.findItem(R.id.itemListEditorDescriptionSave).setVisible(false);
        descriptionEditorFrame.setVisibility(View.GONE);
        descriptionEditor.clearAllContents();
        descriptionEditor.clearFocus();
        setTitle("Your Ranked Lists");
    }

    /**
     * Posts the full state of the list at position: listId, item ids in adapter order, each item's
     * note keyed by its row, the name, the description and canFeature=true. Items A then B give
     * itemIds [A.itemId, B.itemId] and descriptions {"0": A.note, "1": B.note}.
     */
    public final void saveList(final int position) {
        ApiClient saveClient = new ApiClient(getApplicationContext());
        saveClient.checkMetered(false);
        Log.i("SAVING:", "List: " + position);
        // The overlay shows "Saving..." until the reply arrives, and both success and failure hide
        // it.
        loadingOverlay.setText("Saving...");
        loadingOverlay.setVisibility(View.VISIBLE);

        saveClient.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success hides the Save button of the header at the index the save began with. On
                // failure the button stays shown, so the column still counts as unsaved for
                // onBackPressed.
                Toast.makeText(ItemListEditor.this, "Your list was saved!", Toast.LENGTH_SHORT).show();
                View header = headerViews.get(position);
                header.findViewById(R.id.itemListEditorSave).setVisibility(View.GONE);
                loadingOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(JSONObject response) {
                loadingOverlay.setVisibility(View.GONE);
            }
        };
        JSONObject jsonParams = new JSONObject();
        // Compose our API call postdata
        try {
            UserList list = lists.get(position);
            // Save the list ID
            jsonParams.put("listId", list.listId);
            // Save the order of the global id's
            JSONArray itemIds = new JSONArray();
            // The count comes from list.items, while the ids are read from the adapter's item
            // list.
            for (int g = 0; g < list.items.size(); g++) {
                itemIds.put(columns.get(position).getItemList().get(g).itemId);
            }
            jsonParams.put("itemIds", itemIds);
            // Removes the saved-state key for this column here and each row's key in the loop
            // below.
            prefs.edit().remove("list:" + position).apply();
            // Save the descriptions for this list
            JSONObject descriptions = new JSONObject();
            for (int d = 0; d < list.items.size(); d++) {
                descriptions.put(d + "", columns.get(position).getItemList().get(d).note);
                prefs.edit().remove("list:" + position + "/" + d).apply();
                Log.i("LISTEDITOR", "Desc " + d + ": " + columns.get(position).getItemList().get(d).note);
            }
            jsonParams.put("descriptions", descriptions);
            // Save list metadata
            jsonParams.put("listName", list.name);
            jsonParams.put("listDescription", list.description);
            jsonParams.put("canFeature", true);
            Log.i("LISTEDITOR", "Save: " + jsonParams.toString());
            saveClient.postWithUser(this, "/pointrev/lists/create.php", jsonParams);
        } catch (Exception e) {
            // A JSON error is printed and no request is sent, leaving the overlay showing.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Request 1000 is the item search; a returned item is inserted at the top of the current
        // column, marked unsaved and saved at once.
        if (request == 1000) {
            if (data != null) {
                Log.i("LISTADD", "To list index: " + currentColumn);
                GameItem addedItem = new GameItem(data.getStringExtra("itemName"), data.getStringExtra("typeUrl"),
                        data.getStringExtra("boxArtUrl"), data.getStringExtra("score"),
                        data.getStringExtra("itemId"), data.getStringExtra("confidence")
                );
                columns.get(currentColumn).getItemList().add(0, addedItem);
                columns.get(currentColumn).notifyItemInserted(0);
                View header = headerViews.get(currentColumn);
                header.findViewById(R.id.itemListEditorSave).setVisibility(View.VISIBLE);
                saveList(currentColumn);
            }
            // Runs even when the search returned no data, bringing back the FABs that
            // openItemSearch hid.
            findViewById(R.id.itemListEditorFabLayout).setVisibility(View.VISIBLE);
        } else if (request == 1) {
            Log.i("EDITOR", "Got an image!");
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                descriptionDialog.editor.insertImage(bitmap);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * index and position are the column's index when the delete button is tapped. index names the
     * list in the prompt, and position picks the list that is deleted.
     */
    private static class DeleteListListener implements View.OnClickListener {

        private int index;
        private int position;
        private ItemListEditor owner;
        private View header;

        public DeleteListListener(ItemListEditor owner, View header) {
            this.owner = owner;
            this.header = header;
        }

        @Override
        public void onClick(View v) {
            // The column index is looked up on each tap, so it stays correct after earlier lists
            // are deleted.
            index = position = owner.headerViews.indexOf(header);
            AlertDialog.Builder alertDialogBuilder = new AlertDialogBuilder(owner);
            alertDialogBuilder.setTitle("Delete List");
            alertDialogBuilder.setMessage("Do you really want to delete\n" + owner.lists.get(index).name + "\nforever?");
            alertDialogBuilder.setPositiveButton("Delete", new DeleteConfirmListener(this));
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.show();
        }

        /**
         * As an inner class it reads the enclosing listener's position directly and reaches the
         * owner through the listener reference.
         */
        private class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private DeleteListListener listener;

            public DeleteConfirmListener(DeleteListListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Before the request, selectedList is pointed at the deleted list with the
                // adapter's item list as its items, and ItemRemoveCallback is given the same
                // position.
                listener.owner.selectedList = listener.owner.lists.get(position);
                listener.owner.selectedList.items = listener.owner.columns.get(position).getItemList();
                ApiClient apiClient = new ApiClient(listener.owner.getApplicationContext());
                apiClient.checkMetered(false);
                apiClient.responseListener = new ItemRemoveCallback(listener.owner,
                        position);
                try {
                    JSONObject params = new JSONObject();
                    params.put("listId", listener.owner.lists.get(position).listId);
                    // Only the listId is sent; a JSON error is printed and nothing is posted.
                    apiClient.postWithUser(listener.owner, "/pointrev/lists/delete.php", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Notified when an item of a column is removed or restored.
     */
    public interface ListChangedListener extends ItemListAdapter.ItemClickCallback {
        void onListChanged();
    }

    /**
     * Carries the owner and the index the column had when it was built; position is not updated if
     * earlier columns are removed.
     */
    public class ColumnItemCallback implements ItemListAdapter.ItemEditCallback {
        public int position = 0;
        public ItemListEditor owner;

        public ColumnItemCallback(ItemListEditor owner, int position) {
            this.owner = owner;
            this.position = position;
        }
    }

    /**
     * Opens the rich-text sheet for a list's description, and its save callback writes back to the
     * same list and header.
     */
    private class DescriptionEditListener implements View.OnClickListener {
        private int position;
        private ItemListEditor owner;
        private View header;

        public DescriptionEditListener(ItemListEditor owner, View header) {
            this.owner = owner;
            this.header = header;
        }

        @Override
        public void onClick(View view) {
            // Resolved on each tap and reused by DescriptionSaveCallback. The index also forms the
            // sheet's fragment tag, for example "1_listDesc" for column 1.
            position = owner.headerViews.indexOf(header);
            owner.descriptionDialog = new RichEditorSheet("List Description", owner.lists.get(position).description, new DescriptionSaveCallback());
            owner.descriptionDialog.show(owner.getSupportFragmentManager(), position + "_listDesc");
            // Image tools are enabled after show; onActivityResult inserts request-1 images into
            // this sheet's editor.
            owner.descriptionDialog.enableImageTools();
        }

        private class DescriptionSaveCallback implements RichEditorSheet.SaveListener {

            @Override
            public void onSave(RichEditorSheet richEditorSheet, String html) {
                // Updates the model, then the header text, closes the sheet and posts the list, so
                // the new description is saved without leaving the Save flag shown.
                lists.get(position).description = html;
                AutofitTextView listDescription = header.findViewById(R.id.itemListEditorDescription);
                listDescription.setText(Html.fromHtml(html));
                richEditorSheet.dismiss();
                saveList(position);
            }
        }
    }
}
