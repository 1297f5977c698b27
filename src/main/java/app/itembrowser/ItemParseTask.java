/*
 * Turns one batch of JSON rows into GameItems, appends them to the browser's itemList, then posts
 * a single adapter update to the main handler. Rows whose itemId was already seen are not added
 * again; they only add a release date to the entry already listed. Each new row gets its ownership
 * or backlog state, release data and a click listener, and a row that throws while being read is
 * skipped without stopping the batch.
 */
package app.itembrowser;

import android.util.Log;
import android.widget.TextView;

import app.browse.GameItem;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemParseTask implements Runnable {
    public final JSONArray items;
    public final ItemBrowserLoader browser;

    public ItemParseTask(ItemBrowserLoader browser, JSONArray items) {
        this.browser = browser;
        this.items = items;
    }

    @Override
    public void run() {

        // Kept only for the log line posted at the end, which compares it with the size after the
        // batch.
        int initialSize=browser.itemList.size();
        for(int i=0;i<items.length();i++) {
            try {
                JSONObject nextItem = items.getJSONObject(i);

                try {
                    nextItem.put("itemName", nextItem.getString("name"));
                    GameItem item=new GameItem(nextItem);

                    // seenItemIds lives on the browser, so duplicates are caught across batches as
                    // well as within one.
                    if(browser.seenItemIds.contains(nextItem.getInt("itemId"))) {
                        // Already listed: only add this release date to the existing item
                        if (nextItem.has("released")) {
                            // The listed entry is found with indexOf on the newly built GameItem,
                            // so the match depends on GameItem's equality.
                            int gindex = browser.itemList.indexOf(item);
                            Log.w("ITEMBROWSER", "Found a duplicate, adding another release date");
                            browser.itemList.get(gindex).addReleaseDate(
                                    nextItem.getString("region"),
                                    nextItem.getString("released"),
                                    nextItem.getString("platformName"),
                                    nextItem.getString("auxId")
                            );
                        }
                        continue;
                    }

                    browser.seenItemIds.add(nextItem.getInt("itemId"));
                    // Clears whatever releases the constructor set, so the list is built only from
                    // releasedG below.
                    item.releases.clear();

                    // platformType is overwritten in order: itemOwned, then onUserConsole, then
                    // backlogType; a row with itemOwned set and backlogType "x" ends as "x".
                    if (nextItem.has("itemOwned")) {
                        if (nextItem.get("itemOwned").equals(JSONObject.NULL)) {
                            item.platformType = "notOwned";
                        } else {
                            item.platformType = "owned";
                        }
                    }

                    if (nextItem.has("onUserConsole")) {
                        if(nextItem.isNull("onUserConsole")) {
                            item.platformType = "!";
                        } else {
                            item.platformType = nextItem.getString("onUserConsole");
                        }
                    }
                    if(nextItem.has("onConsoleG") && !nextItem.isNull("onConsoleG")) {
                        Log.i("BACKLOGPLATFORM", item.name + "->" + item.backlogConsole);
                        // Only the first console of the comma-separated onConsoleG list is kept.
                        item.setBacklogConsole(nextItem.getString("onConsoleG").split(",")[0]);
                    }
                    if(nextItem.has("onBacklog")) {
                        item.subtitle = nextItem.getString("onBacklog");
                    }

                    if(nextItem.has("backlogType")) {
                        item.platformType = nextItem.getString("backlogType");
                        Log.i("ITEMBROWSER", "Set backlog type " + item.platformType);
                    }

                    // Rows without a thumbnail are recorded by itemId against their position in
                    // this batch, not in itemList.
                    if (nextItem.getString("imageThumb").length() == 0) {
                        browser.itemIndexById.put(nextItem.getString("itemId"), Integer.toString(i));
                    }

                    if (nextItem.has("released")) {

                        // released must be in yyyy-MM-dd form; a parse failure drops the whole row
                        // through the inner catch.
                        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                        Date parsed = ft.parse(nextItem.getString("released"));

                        // The region is stored in the genre field.
                        item.platformName = nextItem.getString("platformName");
                        item.genre = nextItem.getString("region");
                        item.releaseDate = parsed;
                    }

                    // Any switchOn value other than "0" reports the item to releaseCallback, if
                    // one is set.
                    if (nextItem.has("switchOn") && !nextItem.getString("switchOn").matches("0") ) {
                        if(browser.releaseCallback!=null) {
                            browser.releaseCallback.onSwitchOn(item, true);
                        }
                    }


                    // Comma-separated release dates with their matching regions
                    if (nextItem.has("releasedG")) {
                        if (!nextItem.getString("releasedG").matches("null")) {
                            // Dates and regions pair by position: "2020-01-01,2020-03-01" with
                            // "EU,US" adds two releases, while a regionG shorter than releasedG
                            // throws and the row is dropped.
                            String[] releaseDateSplit = nextItem.getString("releasedG").split(",");
                            String[] releaseRegionSplit = nextItem.getString("regionG").split(",");
                            for (int i2 = 0; i2 < releaseDateSplit.length; i2++) {


                                if (releaseDateSplit[i2].length() > 0 && releaseDateSplit[i2] != null) {

                                    TextView rowView = new TextView(browser.appContext3);

                                    String row = releaseDateSplit[i2] + " (" + releaseRegionSplit[i2] + ")\n";
                                    rowView.setText(row);

                                    item.addReleaseDate(
                                            releaseRegionSplit[i2],
                                            releaseDateSplit[i2],
                                            nextItem.getString("itemName"),
                                            nextItem.getString("auxId")
                                    );
                                }
                            }
                        }
                    }
                    // i is the row's position in this batch; the click listener and selectedIndex
                    // both carry it.
                    item.listener = new ItemClickHandler(this, nextItem, i);
                    item.selectedIndex = i;
                    browser.itemList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The items we have added only will show up when we do this
        final int initialSize2=initialSize;
        // The adapter is updated only here, once per batch, on the handler's thread and with the
        // whole itemList.
        browser.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("ItemBrowser", "notify initial: " + initialSize2 + " new: " + browser.itemList.size());
                browser.adapter.submitList(browser.itemList);
            }
        });
    };
}
