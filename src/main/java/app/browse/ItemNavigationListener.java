/*
 * Dispatches item-screen navigation menu selections by menu id. The description, basic info and
 * game detail editors start for a result with request code 1, and the release editor with code 2,
 * so their results return to the fragment. Other entries open the backlog browser, show a report
 * dialog, copy the name, share a link or list similar items. Most branches read the fragment's
 * itemId, while copy, share and similar read the loaded item.
 */
package app.browse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import reporting.ErrorReporter;
import report.ReportDialog;
import co.selmelio.genesis.GameEditDetails;
import co.selmelio.genesis.ItemReleaseEditor;
import co.selmelio.genesis.R;
import co.selmelio.genesis.SimilarItems;
import co.selmelio.genesis.itemBrowse;
import co.selmelio.genesis.item_edit_basic_info;
import co.selmelio.genesis.item_edit_demo_description;
import co.selmelio.genesis.items.ItemFragment;

import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

public final class ItemNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final ItemFragment owner;

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        ItemFragment owner = this.owner;
        int defaultValue = ItemFragment.DEFAULT_VALUE;
        Objects.requireNonNull(owner);
        final int item_id = menuItem.getItemId();
        Log.i("ITEMMENU", "CLICK: " + item_id);

        if (item_id == R.id.viewItemMainMenuDescription) {
            final Intent intent = new Intent(owner.getActivity(), item_edit_demo_description.class);
            intent.putExtra("itemId", owner.itemId);
            // Request code 1 is shared by the three edit screens; only the release editor, with
            // code 2, can be told apart when its result returns.
            owner.startActivityForResult(intent, 1);
        } else if (item_id == R.id.viewItemMainMenuBasic) {
            final Intent intent2 = new Intent(owner.getActivity(), item_edit_basic_info.class);
            intent2.putExtra("itemId", owner.itemId);
            owner.startActivityForResult(intent2, 1);
        } else if (item_id == R.id.backlogMenuManage) {
            final Intent i2 = new Intent(owner.getActivity(), itemBrowse.class);
            // Same extras as the browse adapter's backlog action: setBacklog true with browse type
            // "games".
            i2.putExtra("setBacklog", true);
            i2.putExtra("bType", "games");
            owner.startActivity(i2);
        } else if (item_id == R.id.viewItemGameEditInfo) {
            final Intent intent3 = new Intent(owner.getActivity(), GameEditDetails.class);
            intent3.putExtra("itemId", owner.itemId);
            owner.startActivityForResult(intent3, 1);
        } else if (item_id == R.id.viewItemGameEditReleases) {
            final Intent releaseIntent = new Intent(owner.getActivity(), ItemReleaseEditor.class);
            releaseIntent.putExtra("itemId", owner.itemId);
            owner.startActivityForResult(releaseIntent, 2);
        } else if (item_id == R.id.viewItemReport || item_id == R.id.reportMenuReport) {
            // Two menu ids, from different menus, open the same report dialog for this item id
            // with type "item".
            new ReportDialog(owner.getActivity(), owner.itemId, "item").show();
        } else if (item_id == R.id.viewItemCopyItemName && owner.item != null) {
            final Activity activity = owner.getActivity();
            owner.getActivity();
            ((ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Playvault.example Item Name", owner.item.name));
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(owner.getActivity(), "\"" + owner.item.name + "\" copied to clipboard.", 0).show();
        } else if (item_id == R.id.viewItemShare) {
            try {
                final Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.putExtra("android.intent.extra.SUBJECT", "Playvault.example");
                // The shared text is the site address followed by typeUrl, itemKey and a trailing
                // slash; any exception here, including one from an unloaded item, goes to
                // ErrorReporter.
                sendIntent.putExtra("android.intent.extra.TEXT", "https://playvault.example/" + owner.item.typeUrl + "/" + owner.item.itemKey + "/");
                owner.startActivity(Intent.createChooser(sendIntent, "Share A Playvault.example " + owner.item.typeUrl));
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }

        } else if (item_id == R.id.viewItemGameSimiliar){
            final Intent intent4 = new Intent(owner.getActivity(), SimilarItems.class);
            // Uses the loaded item's id and name rather than the fragment's itemId.
            intent4.putExtra("itemId", owner.item.itemId);
            intent4.putExtra("itemName", owner.item.name);
            owner.startActivity(intent4);
        }

        // Returning false tells NavigationView not to show the chosen entry as selected.
        return false;
    }

    public ItemNavigationListener(ItemFragment owner) {
        this.owner = owner;
    }
}
