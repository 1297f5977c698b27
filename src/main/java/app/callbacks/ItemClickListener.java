/*
 * Dispatches a click by clickType and casts target and data to the types that case expects. Case 0
 * loads an item's backlog into the row's quick-edit view, case 1 opens a user list, and any other
 * value opens the item screen. Passing a target or data of the wrong type throws
 * ClassCastException when the click happens.
 */
package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.launch.ListLauncher;
import app.lists.UserList;
import co.selmelio.genesis.ListViewActivity;
import co.selmelio.genesis.ViewPostItemListener;
import co.selmelio.genesis.viewItem;

public final class ItemClickListener implements View.OnClickListener {
    public final int clickType;

    public final Object data;
    public final Object target;

    public ItemClickListener(Object target, Object data, int clickType) {
        this.clickType = clickType;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch(clickType) {
            case 0:
                PostAdapter adapter = (PostAdapter) target;
                PostAdapter.PostViewHolder holder = (PostAdapter.PostViewHolder) data;
                // The row position is read at click time and mapped through toDataPosition, so a
                // rebound row acts on the post it shows now.
                final PostItem item = adapter.getItem(adapter.toDataPosition(holder.getAbsoluteAdapterPosition()));
                holder.quickEditView.loadBacklogWithFlags(item.itemId, true, false);
                break;
            case 1:
                ListLauncher listLauncher = (ListLauncher) target;
                UserList listItem = (UserList) data;
                Intent listIntent = new Intent(listLauncher.context, ListViewActivity.class);

                listIntent.putExtra("listId", listItem.listId);
                // NEW_TASK allows the list screen to be started from the launcher's context even
                // when that context is not an activity.
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                listLauncher.context.startActivity(listIntent);
                break;
            default:
                ViewPostItemListener itemClickListener = (ViewPostItemListener) target;
                PostItem item2 = (PostItem) data;
                Log.i("VIEWITEM", item2.itemId);
                Intent intent = new Intent(itemClickListener.activity, viewItem.class);

                intent.putExtra("itemId", item2.itemId);
                itemClickListener.activity.startActivity(intent);
        }
    }
}
