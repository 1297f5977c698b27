package app.itembrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.browse.GameItem;

/**
 * Returns the tapped item to the chooser; target is the ItemListLoader that listed it.
 */
public final class ItemChooserListener implements GameItem.ItemListener {
    public ItemChooserListener(Object target) {

        this.target = target;
    }

    @Override
    public void onItemClick(GameItem item) {
        ItemListLoader loader = (ItemListLoader) this.target;

        // loader.activity is the chooser. The chosen item goes back as RESULT_OK, and the chooser
        // then closes.
        Intent resultIntent=new Intent();
        Bundle extras=new Bundle();

        extras.putString("itemId", item.itemId);
        extras.putString("typeUrl",item.typeUrl);
        extras.putString("itemName",item.name);
        extras.putString("boxArtUrl",item.boxArtUrl);
        extras.putString("score",item.score);
        extras.putString("confidence",item.confidence);

        resultIntent.putExtras(extras);

        loader.activity.setResult(Activity.RESULT_OK, resultIntent);
        loader.activity.finish();
    }

    public final Object target;


}
