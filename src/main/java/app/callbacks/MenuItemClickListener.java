/*
 * Routes the item screen's navigation-menu selections by item id. Edit entries start an editor
 * activity for the GameItem's id and wait for a result. Other entries open the backlog browser, a
 * report dialog, a clipboard copy, a share chooser or a similar-items list. The branches form one
 * else-if chain, so one action at most runs per click, and ids that match no branch do nothing.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import app.browse.GameItem;
import co.selmelio.genesis.R;
import co.selmelio.genesis.viewItem;

import com.google.android.material.navigation.NavigationView;

import reporting.ErrorReporter;
import report.ReportDialog;

/**
 * Item menu handler: holder is the viewItem and itemHolder the GameItem; any other pairing fails
 * with ClassCastException.
 */
public final class MenuItemClickListener implements NavigationView.OnNavigationItemSelectedListener {
    public final Object holder;
    public final Object itemHolder;
    public MenuItemClickListener(Object holder, Object itemHolder) {
        this.holder = holder;
        this.itemHolder = itemHolder;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // The cast happens before any id check, so even an id that matches no branch fails if
        // holder is not a viewItem.
        viewItem callback = (viewItem) this.holder;
        int itemId = menuItem.getItemId();
        Log.i("ITEMMENU","CLICK: " + itemId);
        if(itemId == R.id.viewItemMainMenuDescription){
            Intent intent = new Intent((Context)callback, co.selmelio.genesis.item_edit_demo_description.class);
            intent.putExtra("itemId", ((GameItem)this.itemHolder).itemId);
            // Request code 1 is shared by the description, basic info and game detail editors,
            // while the release editor uses 2, so the result handler can only tell releases apart
            // from the other three.
            callback.startActivityForResult(intent, 1);
        }
        else if(itemId == R.id.viewItemMainMenuBasic) {
            Intent intent = new Intent((Context)callback, co.selmelio.genesis.item_edit_basic_info.class);
            intent.putExtra("itemId", ((GameItem)this.itemHolder).itemId);
            callback.startActivityForResult(intent, 1);
        }
        else if(itemId == R.id.backlogMenuFollow) {
            String id = callback.itemInfo.itemId;
            // the backlog entries always fail with a NullPointerException
            throw null;
        }
        else if(itemId == R.id.backlogMenuCompleted) {
            String id = callback.itemInfo.itemId;
            throw null;
        }
        else if(itemId == R.id.backlogMenuDropped) {
            String id = callback.itemInfo.itemId;
            throw null;
        }
        else if(itemId == R.id.backlogMenuPlaying) {
            String id = callback.itemInfo.itemId;
            throw null;
        }
        else if(itemId == R.id.backlogMenuRemove)
        {
            String id = callback.itemInfo.itemId;
            throw null;
        }
        else if(itemId == R.id.backlogMenuManage)
        {
            Intent intent = new Intent(callback, co.selmelio.genesis.itemBrowse.class);
            // These two extras open the browser in backlog mode for games, and it starts without a
            // request code.
            intent.putExtra("setBacklog", true);
            intent.putExtra("bType", "games");
            callback.startActivity(intent);
        }
        else if(itemId == R.id.viewItemGameEditInfo) {
            Intent intent = new Intent((Context)callback, co.selmelio.genesis.GameEditDetails.class);
            intent.putExtra("itemId", ((GameItem)this.itemHolder).itemId);
            callback.startActivityForResult(intent, 1);
        }
        else if(itemId == R.id.viewItemGameEditReleases){
            Intent myI = new Intent((Context)callback, co.selmelio.genesis.ItemReleaseEditor.class);
            myI.putExtra("itemId", ((GameItem)this.itemHolder).itemId);
            callback.startActivityForResult(myI, 2);
        }
        else if(itemId == R.id.viewItemReport || itemId == R.id.reportMenuReport)
        {
            // Two menu ids lead here, so reporting works from both the item menu and the report
            // menu.
            ReportDialog rd = new ReportDialog((Context)callback, ((GameItem)this.itemHolder).itemId, "item");
            rd.show();
        }
        else if(itemId == R.id.viewItemCopyItemName)
        {
            ClipboardManager clipboard = (ClipboardManager) callback.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the item name is copied as plain text; the clip label is a fixed string.
            ClipData clip = ClipData.newPlainText("Playvault Item Name", ((GameItem)this.itemHolder).name);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(callback, "\"" + ((GameItem)this.itemHolder).name + "\" copied to clipboard.",Toast.LENGTH_SHORT).show();
            callback.saveLastItemName(((GameItem)this.itemHolder).name);
        }
        else if(itemId == R.id.viewItemShare){
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Playvault");
                // The link path is built from typeUrl and itemKey: with typeUrl games and key abc
                // it ends in /games/abc/.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://playvault.example/" + ((GameItem)this.itemHolder).typeUrl + "/" + ((GameItem)this.itemHolder).itemKey + "/");
                callback.startActivity(Intent.createChooser(sendIntent, "Share A Playvault " + ((GameItem)this.itemHolder).typeUrl));
            } catch (Exception e) {
                // A failure while building or starting the chooser is recorded through
                // ErrorReporter rather than thrown, so the callback still returns normally.
                ErrorReporter.getInstance().recordException(e);
            }
        }
        else if(itemId == R.id.viewItemGameSimiliar) {
            Intent intent = new Intent((Context)callback, co.selmelio.genesis.SimilarItems.class);
            intent.putExtra("itemId", ((GameItem)this.itemHolder).itemId);
            // SimilarItems gets the name as well as the id and, like the backlog browser, starts
            // without a request code.
            intent.putExtra("itemName", ((GameItem)this.itemHolder).name);
            callback.startActivity(intent);
        }
        // Returning false tells NavigationView not to mark the tapped entry as selected, even when
        // an action ran.
        return false;
    }
}
