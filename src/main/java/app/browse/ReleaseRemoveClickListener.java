/*
 * Handles a remove click on a release entry view. It drops the release from the item, matched by
 * region, date and platform name through removeRelease. It then takes that entry view out of the
 * row's extra views. The adapter argument is not stored.
 */
package app.browse;

import android.view.View;

import app.release.ReleaseDateEntryView;

public class ReleaseRemoveClickListener implements View.OnClickListener {
    public final GameItem item;
    public final GameItem.ReleaseEntry release;
    public final ItemBrowserAdapter.ItemViewHolder holder;

    @Override
    public void onClick(View v) {
        item.removeRelease(release.region, release.releaseDate, release.platformName);

        holder.extraViews.removeView(this.releaseView);
    }

    public final ReleaseDateEntryView releaseView;

    public ReleaseRemoveClickListener(ItemBrowserAdapter adapter, GameItem item, GameItem.ReleaseEntry release, ItemBrowserAdapter.ItemViewHolder holder, ReleaseDateEntryView v) {
        this.item = item;
        this.release = release;
        this.holder = holder;
        this.releaseView = v;
    }
}
