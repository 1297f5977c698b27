/*
 * Click handler that opens the similar-items screen for the item held by an ItemHeader, passing
 * its itemId and name as extras and starting it from the header's activity.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.SimilarItems;
import co.selmelio.genesis.items.ItemHeader;

public class SimilarItemsClickListener implements View.OnClickListener {

    public final ItemHeader header;

    public SimilarItemsClickListener(ItemHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View view) {
        Intent similarOpen = new Intent(header.activity, SimilarItems.class);

        similarOpen.putExtra("itemId", header.item.itemId);
        similarOpen.putExtra("itemName", header.item.name);
        header.activity.startActivity(similarOpen);
    }

}
