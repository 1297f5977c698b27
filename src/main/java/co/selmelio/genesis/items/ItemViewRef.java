package co.selmelio.genesis.items;

import app.itembrowser.ItemDetailLoader;

/**
 * Wraps a SelmeLioItemView so it can be passed where an ItemDetailLoader.DetailView is expected.
 */
public class ItemViewRef implements ItemDetailLoader.DetailView {
    public final SelmeLioItemView itemView;

    public ItemViewRef(SelmeLioItemView itemView) {
        this.itemView = itemView;
    }
}
