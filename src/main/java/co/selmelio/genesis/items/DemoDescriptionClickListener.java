/*
 * Click handler that opens DemoDescriptionFull for one item and passes its itemId as the "itemId"
 * extra. The activity is read from the header behind the task's weak reference at click time, so
 * ItemHeader.bind must have set it before any click.
 */
package co.selmelio.genesis.items;

import android.content.Intent;
import android.view.View;

import app.browse.GameItem;

import co.selmelio.genesis.DemoDescriptionFull;

public class DemoDescriptionClickListener implements View.OnClickListener {

    public final ItemHeader.HeaderLoadTask header;
    public final GameItem item;

    public DemoDescriptionClickListener(ItemHeader.HeaderLoadTask header, GameItem item) {
        this.header = header;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(header.headerRef.get().activity, DemoDescriptionFull.class);
        intent.putExtra("itemId", item.itemId);
        this.header.headerRef.get().activity.startActivity(intent);
    }
}
