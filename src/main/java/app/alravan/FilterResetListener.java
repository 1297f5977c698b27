/*
 * Dialog button handler that puts a post browser's filters back to their defaults, then reloads
 * and hides the dialog. Query and tags are written straight onto the browser. The other defaults
 * are set through the dialog's own widgets, so any change listeners attached to them carry the
 * values into the browser.
 */
package app.alravan;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.Switch;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.posts.AlraVan;

import org.json.JSONArray;

/**
 * Restores the default filters: no query, no tags, recent sort, followed and discussions off,
 * news, reviews, videos and announcements on.
 */
public class FilterResetListener implements DialogInterface.OnClickListener {
    public final AlraVan browser;
    public final AlertDialog dialog;

    public FilterResetListener(AlraVan pBrowser, AlertDialog pDialog) {
        browser = pBrowser;
        dialog = pDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AlraVan pb = browser;
        // Assigning a new empty array drops every selected tag at once.
        pb.query = null;
        pb.tags = new JSONArray();

        ((RadioButton) dialog.findViewById(R.id.alraVanFilterSortRecent))
                .setChecked(true);

        ((Switch) dialog.findViewById(R.id.alraVanFilterFollowed))
                .setChecked(false);

        ((Switch) dialog.findViewById(R.id.alraVanFilterDiscussions))
                .setChecked(false);

        ((Switch) dialog.findViewById(R.id.alraVanFilterNews))
                .setChecked(true);

        ((Switch) dialog.findViewById(R.id.alraVanFilterReviews))
                .setChecked(true);

        ((Switch) dialog.findViewById(R.id.alraVanFilterVideos))
                .setChecked(true);

        ((Switch) dialog.findViewById(R.id.alraVanFilterAnnouncements))
                .setChecked(true);

        // The refresh comes after every widget is set, so the reload sees the whole reset. The
        // dialog is hidden rather than dismissed.
        browser.refreshPosts();
        dialog.hide();
    }

}
