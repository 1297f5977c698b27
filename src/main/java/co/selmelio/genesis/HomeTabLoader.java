/*
 * Turns a JSON array of tab descriptions into pager pages. Each entry whose homeTab flag is true
 * becomes a BacklogSettingsFragment with an empty arguments bundle, titled by its name. It is
 * appended to the adapter's fragments and titles lists. The fragment's browser is set up from the
 * entry's bType and optional sort, then reloaded, either at once or later through the fragment's
 * pendingCallback. A malformed entry is printed and skipped, and the remaining entries still load.
 */
package co.selmelio.genesis;

import android.os.Bundle;
import android.util.Log;

import co.selmelio.genesis.ux.item.ItemBrowser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.pager.TabPagerAdapter;
import tabs.BacklogSettingsFragment;

/** Adds home tabs from a json array */
public class HomeTabLoader implements co.selmelio.genesis.NavigationListener{
    public final TabPagerAdapter pagerAdapter;

    /**
     * Only the adapter is kept; the tabs themselves arrive later through addHomeTabs.
     */
    public HomeTabLoader(MainActivity activity, TabPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    //Add Home Tabs
    public void addHomeTabs(final JSONArray response){
        //Iterate through each item and add only if it's a home tab
        for(int i = 0; i < response.length(); i++){
            try {
                final JSONObject tab = response.getJSONObject(i);
                // getBoolean throws when homeTab is missing or not a boolean, and the outer catch
                // then skips that entry.
                if(tab.getBoolean("homeTab")){
                    //Add New Fragment to view
                    Bundle arguments = new Bundle();
                    BacklogSettingsFragment fragment;
                    fragment = new BacklogSettingsFragment();
                    fragment.setArguments(arguments);
                    String name = tab.getString("name");
                    // The fragment and its title are appended together, so the same index in both
                    // lists describes one page.
                    pagerAdapter.fragments.add(fragment);
                    pagerAdapter.titles.add(name);
                    BacklogSettingsFragment.TabReadyCallback callback = new BacklogSettingsFragment.TabReadyCallback() {
                        @Override
                        public void onReady() {
                            //alert fragment to reload
                            try {
                                // If bType is missing or the sort text is not an exact SortType
                                // constant name, valueOf or getString throws. The catch prints it,
                                // and reloadItems is skipped for that tab.
                                fragment.browser.setbType(tab.getString("bType"));
                                //Set Sort Type
                                if (tab.has("sort")){
                                    Log.i("ITEMBROWSER", "Sort; " + ItemBrowser.SortType.valueOf(tab.getString("sort")));
                                    fragment.browser.setSortType(ItemBrowser.SortType.valueOf(tab.getString("sort")));
                                }
                                fragment.browser.reloadItems();
                            } catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    };
                    // The browser may not exist yet when the fragment is new, so the setup is
                    // parked in pendingCallback rather than run against a null browser.
                    if(fragment.browser == null){
                        fragment.pendingCallback = callback;
                    } else {
                        callback.onReady();
                    }
                    // The adapter is notified once per added tab, inside the loop.
                    pagerAdapter.notifyDataSetChanged();
                }
            } catch(Exception e){
                e.printStackTrace();
            }

        }
    }
}
