package app.browse;

import android.view.View;
import android.view.ViewGroup;

/**
 * On click, shows the release view in holder.extraViews and records the release on the item. The
 * adapter argument is not kept.
 */
public class ExpandItemListener implements View.OnClickListener {

    public final View view;
    public final ItemBrowserAdapter.ItemViewHolder holder;
    public final GameItem item;
    public final GameItem.ReleaseEntry info;

    public ExpandItemListener(ItemBrowserAdapter adapter, View view, ItemBrowserAdapter.ItemViewHolder holder, GameItem item, GameItem.ReleaseEntry info) {
        this.view = view;
        this.holder = holder;
        this.item = item;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // An attached view can't be added again, so its grandparent (the release row) is added
        // instead. That grandparent must be a ViewGroup; once it is back, a further click adds
        // nothing.
        if (view.getParent() != null) {
            ViewGroup row = (ViewGroup) view.getParent().getParent();
            if (row.getParent() != null)
                return;
            holder.extraViews.addView(row);
        } else
            holder.extraViews.addView(view);
        item.addRelease(info.region, info.releaseDate, info.platformName, info.platformItemId);
    }
}
