/*
 * Opens the item browser for one item type picked from the drawer menu. The type's name becomes
 * the screen title and its bType the browse type. TypesMenuPopulator creates one of these for each
 * type it adds to the menu.
 */
package app.drawer;

import android.content.Intent;
import android.view.MenuItem;

import co.selmelio.genesis.itemBrowse;

import org.json.JSONObject;

public final class ItemTypeMenuListener implements MenuItem.OnMenuItemClickListener
{
    public final NavMenuController host;
    public final JSONObject item;
    
    public ItemTypeMenuListener(NavMenuController host, JSONObject item)
    {
        this.host = host;
        this.item = item;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        Intent browseIntent = new Intent(this.host.activity, itemBrowse.class);
        try
        {
            // getString throws when name or bType is missing. The catch then prints the trace and
            // no screen opens, but the click is still reported as handled.
            browseIntent.putExtra("title", this.item.getString("name"));
            browseIntent.putExtra("bType", this.item.getString("bType"));
            this.host.activity.startActivity(browseIntent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
}
