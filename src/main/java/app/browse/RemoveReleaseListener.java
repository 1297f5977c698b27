/*
 * Removes one release from an item and drops its row view from the holder's release list. It shows
 * a short snackbar whose Undo action is an ExpandItemListener given the removed release.
 */
package app.browse;

import android.view.View;

import app.release.ReleaseDateEntryView;

import com.google.android.material.snackbar.Snackbar;

public final class RemoveReleaseListener implements View.OnClickListener {
    public final ItemBrowserAdapter owner;
    public final GameItem.ReleaseEntry release;
    public final ItemBrowserAdapter.ItemViewHolder releaseList;
    public final GameItem item;
    public final ReleaseDateEntryView releaseView;

    @Override
    public final void onClick(View view) {
        ItemBrowserAdapter adapter = this.owner;
        GameItem.ReleaseEntry release = this.release;
        ItemBrowserAdapter.ItemViewHolder listViewholder = this.releaseList;
        GameItem item = this.item;
        ReleaseDateEntryView dateView = this.releaseView;
        // The snackbar is built before the removal, and its message uses Date's default string
        // form of the removed date.
        Snackbar s = Snackbar.make(view, "Removed release date " + release.releaseDate, -1);
        s.setAction("Undo", new ExpandItemListener(adapter, view, listViewholder, item, release));
        s.show();
        // Removal matches by region, date and platform name rather than by the entry object.
        item.removeRelease(release.region, release.releaseDate, release.platformName);
        listViewholder.extraViews.removeView(dateView);
    }

    public RemoveReleaseListener(ItemBrowserAdapter owner, GameItem.ReleaseEntry release, ItemBrowserAdapter.ItemViewHolder releaseList, GameItem item, ReleaseDateEntryView releaseView) {
        this.owner = owner;
        this.release = release;
        this.releaseList = releaseList;
        this.item = item;
        this.releaseView = releaseView;
    }
}
