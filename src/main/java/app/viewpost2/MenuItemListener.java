/*
 * Routes navigation-menu selections on the post view to actions on the captured fragment's post:
 * it opens the author's profile, the item page or the post editor with the matching id extra,
 * shows the rating or report dialog, shares the post URL through a chooser, or copies the item
 * name to the clipboard with a toast. Each branch reads fragment.post at selection time, so the
 * post must be loaded before the menu is used. The add-tag item does nothing, and ids not listed
 * fall through with no action.
 */
package app.viewpost2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import co.selmelio.genesis.PostEditor;
import co.selmelio.genesis.R;
import co.selmelio.genesis.userProfileView;
import co.selmelio.genesis.viewItem;

import com.google.android.material.navigation.NavigationView;

import report.ReportDialog;

public final class MenuItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final ViewPostFragment fragment;

    public MenuItemListener(ViewPostFragment viewPostFragment) {
        this.fragment = viewPostFragment;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        ViewPostFragment viewPostFragment = this.fragment;
        int i = ViewPostFragment.DEFAULT_PAGE;
        // Ids are compared one by one in an if-chain, so only the first matching branch runs.
        int id = item.getItemId();
        if (id == R.id.viewPostNavMenuUserProfile) {
            Intent intent = new Intent(viewPostFragment.getActivity(), userProfileView.class);
            // The profile screen receives the author's id under the "user" extra key.
            intent.putExtra("user", viewPostFragment.post.userId);
            viewPostFragment.startActivity(intent);
        } else if (id == R.id.viewPostNavMenuAddTag) {
            // nothing to do for this item
        } else if (id == R.id.viewPostDialogReaction) {
            viewPostFragment.showRatingDialog();
        } else if (id == R.id.reportMenuReport) {
            // A report is filed with type "post" and the post id; ReportDialog sends both to the
            // server with the reason the user types.
            new ReportDialog(viewPostFragment.getActivity(), viewPostFragment.post.postId, "post").show();
        } else if (id == R.id.shareMenuShare) {
            // Any exception while building or starting the share chooser is caught and ignored, so
            // that selection then simply does nothing.
            try {
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                sharingIntent.setType("text/plain");
                String url = viewPostFragment.post.fullUrl;
                sharingIntent.putExtra("android.intent.extra.TEXT", url);
                Log.i("SHARE", "https://examplesite.example/ -> " + url);
                viewPostFragment.startActivity(Intent.createChooser(sharingIntent, "Share This Post"));
            } catch (Exception e) {
            }
        } else if (id == R.id.viewPostGoToItem) {
            Intent intent2 = new Intent(viewPostFragment.getActivity(), viewItem.class);
            intent2.putExtra("itemId", viewPostFragment.post.itemId);
            viewPostFragment.startActivity(intent2);
        } else if (id == R.id.viewPostItemNameClipboard) {
            // The ClipboardManager comes from the activity's system services, so getActivity()
            // must be non-null here.
            Activity activity = viewPostFragment.getActivity();
            viewPostFragment.getActivity();
            ((ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Examplesite.example Item Name", viewPostFragment.post.name));
            Toast.makeText(viewPostFragment.getActivity().getApplicationContext(), "\"" + viewPostFragment.post.name + "\" copied to clipboard.", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.viewPostEdit) {
            Intent intent2 = new Intent(viewPostFragment.getActivity(), PostEditor.class);
            intent2.putExtra("postId", viewPostFragment.post.postId);
            viewPostFragment.startActivity(intent2);
        }
        // Returns false for every id, including handled ones; for a NavigationView this means the
        // selected item is not displayed as the checked one.
        return false;
    }
}
