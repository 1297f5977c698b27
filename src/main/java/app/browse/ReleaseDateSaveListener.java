/*
 * Saves the date picked in the release date dialog as a new release of the item, then rebuilds the
 * row's release views. Spinner positions are decoded with the dialog's offsets: year index plus
 * 1983, zero-based month, day index plus one. A second release for the same region is refused with
 * a toast. A successful save also notifies the loader's release callback when the adapter has a
 * quick-add listener.
 */
package app.browse;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Spinner;
import android.widget.Toast;

import app.itembrowser.ItemBrowserLoader;
import app.itembrowser.LoaderActionListener;
import app.release.ReleaseDateEntryView;
import ui.ToastHelper;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public final class ReleaseDateSaveListener implements DialogInterface.OnClickListener {
    public final ItemBrowserAdapter owner;
    public final Spinner yearSpinner;
    public final Spinner monthSpinner;
    public final Spinner daySpinner;
    public final GameItem item;
    /**
     * Holds the region code picked in the region menu, such as "na" or "ww".
     */
    public final String platform;
    public final ItemBrowserAdapter.ItemViewHolder releaseList;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ItemBrowserAdapter owner = this.owner;
        Spinner yearSpinner = this.yearSpinner;
        Spinner monthSpinner = this.monthSpinner;
        Spinner daySpinner = this.daySpinner;
        GameItem item = this.item;
        String platform = this.platform;
        ItemBrowserAdapter.ItemViewHolder releaseList = this.releaseList;
        Objects.requireNonNull(owner);
        // For example, year position 3 gives 1986, month position 0 is January for
        // GregorianCalendar, and day position 14 gives day 15.
        final int year = yearSpinner.getSelectedItemPosition() + 1983;
        final int month = monthSpinner.getSelectedItemPosition();
        final int day = daySpinner.getSelectedItemPosition() + 1;
        final List<GameItem.ReleaseEntry> releases = item.releases;
        // Existing entries are sorted before the new one is appended, so the new entry comes last
        // in the list and in the rebuilt views.
        Collections.sort(releases, new ReleaseDateComparator2(owner));
        // The duplicate check relies on ReleaseEntry equality against a probe holding this region
        // and the current time; on a match nothing is added.
        if (releases.indexOf(new GameItem.ReleaseEntry(platform, new Date(), item.name, item.itemId)) != -1) {
            ToastHelper.show(owner.context, "There's already a release for this platform and region. Remove the old one first, if that's what you want.", Toast.LENGTH_LONG);
            return;
        }
        Log.i("PLATFORM", "Item: " + item.name);
        item.releases.add(new GameItem.ReleaseEntry(platform, new GregorianCalendar(year, month, day).getTime(), item.name, item.itemId));
        releaseList.extraViews.removeAllViews();


        ItemBrowserAdapter.ItemActionListener listener = owner.quickAddDialog;
        if (listener != null) {
            // The quick-add listener must be a LoaderActionListener; its loader's release
            // callback, if set, is told the item is switched on.
            ItemBrowserLoader.ReleaseEditorCallback callback = ((LoaderActionListener) listener).loader.releaseCallback;
            if (callback != null) {
                callback.onSwitchOn(item, Boolean.TRUE);
            }
        }

        // Every release, old and new, gets a fresh highlighted row whose remove button is bound to
        // that entry and row view.
        for (int i = 0; i < releases.size(); i++) {
            final GameItem.ReleaseEntry entry = releases.get(i);
            final ReleaseDateEntryView e = new ReleaseDateEntryView(owner.activity);
            e.bindReleaseDate(entry.releaseDate, entry.region, entry.platformName);
            e.showRemoveButton(true, new ReleaseRemoveClickListener(owner, item, entry, releaseList, e));
            e.setHighlight(true);
            releaseList.extraViews.addView(e);
        }
    }

    public ReleaseDateSaveListener(ItemBrowserAdapter owner, Spinner yearSpinner, Spinner monthSpinner, Spinner daySpinner, GameItem item, String platform, ItemBrowserAdapter.ItemViewHolder releaseList) {
        this.owner = owner;
        this.yearSpinner = yearSpinner;
        this.monthSpinner = monthSpinner;
        this.daySpinner = daySpinner;
        this.item = item;
        this.platform = platform;
        this.releaseList = releaseList;
    }
}
