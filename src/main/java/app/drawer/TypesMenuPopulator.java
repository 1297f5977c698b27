/*
 * Runs through host.handler after TypesLoader has filled host.pendingItems. It adds one menu item
 * per JSON entry to the mainNavGroupTypes group, each using its itemTypeId as the id and its name
 * as the title. Each item gets an ItemTypeMenuListener, and the footer menu is then inflated.
 */
package app.drawer;

import android.util.Log;

import co.selmelio.genesis.R;

import org.json.JSONObject;

public final class TypesMenuPopulator implements Runnable
{
    public final NavMenuController host;
    
    public TypesMenuPopulator(NavMenuController host)
    {
        this.host = host;
    }
    
    @Override
    public final void run()
    {
        try
        {
            for (int i = 0; i < this.host.pendingItems.length(); i++)
            {
                JSONObject item = this.host.pendingItems.getJSONObject(i);
                Log.i("TYPES", "ADD: " + item.getString("name"));
                // Arguments are group, item id, order and title. Every type uses order 0.
                this.host.navigationView.getMenu().add(R.id.mainNavGroupTypes,
                        item.getInt(
                                "itemTypeId"),
                        0,
                        item.getString(
                                "name"));
                // The item is looked up again by the same itemTypeId to attach its click listener,
                // which carries the whole JSON entry.
                this.host.navigationView.getMenu()
                        .findItem(item.getInt("itemTypeId"))
                        .setOnMenuItemClickListener(
                                new ItemTypeMenuListener(this.host, item));
            }
            // Inflated only after the loop finishes. Any exception in the loop, including a null
            // pendingItems, skips the footer along with the remaining types.
            this.host.navigationView.inflateMenu(
                    R.menu.main_nav_menu_footer

            );
        } catch (Exception e)
        {
            Log.e("TYPES", "ERROR");
            e.printStackTrace();
        }
    }
}
