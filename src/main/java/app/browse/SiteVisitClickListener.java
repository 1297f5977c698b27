package app.browse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Objects;

/**
 * Opens an item of type "site" in an external viewer, using an address built from the item's name.
 */
public final class SiteVisitClickListener implements View.OnClickListener {
    public final ItemBrowserAdapter adapter;
    public final GameItem item;

    @Override
    public final void onClick(View v) {
        ItemBrowserAdapter adapter = this.adapter;
        GameItem item = this.item;
        // Throws before any intent is built if the adapter is missing.
        Objects.requireNonNull(adapter);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("https://").append(item.name).toString()));
        // FLAG_ACTIVITY_NEW_TASK is required because the adapter's context is the application
        // context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }

    public SiteVisitClickListener(ItemBrowserAdapter adapter, GameItem item2) {
        this.adapter = adapter;
        this.item = item2;
    }
}
