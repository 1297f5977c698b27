package resources;

import co.selmelio.genesis.R;

/**
 * Styleable arrays of the item views, read by index.
 */
public final class Styleable {
    /** ItemBrowser: 0 edit item, 1 actions type, 2 view item. */
    public static final int[] ITEM_BROWSER = R.styleable.ItemBrowser;

    private Styleable() {
    }
}
