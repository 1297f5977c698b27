/*
 * Turns an item list response into release-timeline rows grouped by release date on a background
 * thread, then posts them to the releases tab's timeline on the main thread. Each item's
 * comma-separated release dates (releasedG) are paired by position with its regions (regionG).
 * Each usable pair gets an item row carrying a region badge, while positions with no usable date
 * are grouped under the epoch date. A TreeMap keeps the groups in ascending date order until the
 * tab's handler hands them to the ZaftTimeLineView.
 */
package app.itemscore2;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.SelmeLioItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import model.TimelineDateGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import app.release.ReleaseRegionView;
import zaft.group.android_view_timeline.ZaftTimeLineView;

public class ReleaseTimelineBuilder implements Runnable {
    public final JSONObject itemsJson;
    public final ReleasesTabFragment releasesTab;

    public ReleaseTimelineBuilder(final ReleasesTabFragment releasesTab, JSONObject itemsJson) {
        this.releasesTab = releasesTab;
        this.itemsJson = itemsJson;
    }

    @Override
    public void run() {

        // ordering by date it came out
        final SortedMap<Date, View> entries = new TreeMap<>();

        // Any JSON or date parse failure ends the whole build before anything is posted, so the
        // timeline gets nothing from this response.
        try {
            JSONArray items = itemsJson.getJSONArray("items");

            // release dates are given as yyyy-MM-dd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d1;

            // for each item
            Log.i("TIMELINE", "Update items: " + itemsJson.toString());
            for (int i = 0; i < items.length(); i++) {

                // for each item parse up
                JSONObject item = items.getJSONObject(i);

                // regionsG is indexed with the same j as regions, so regionG must list at least as
                // many entries as releasedG. For example, "2020-01-01,2021-05-02" with "NA,EU"
                // gives the pairs (2020-01-01, NA) and (2021-05-02, EU).
                String[] regions = item.getString("releasedG").split(","),
                        regionsG = item.getString("regionG").split(",");

                String name = item.getString("name");
                String id = item.getString("itemId");

                for (int j = 0; j < regions.length; j++) {

                    // make a new timeline item for this = platform release date
                    if (regions[j].length() > 0 && regionsG[j].length() > 0 && !regions[j].matches("null")) {
                        // The map key is the parsed day, so two items released on the same day
                        // share one date group.
                        d1 = sdf.parse(regions[j]);

                        // ensure we have the view for it
                        if (entries.get(d1) == null
                                || ((SelmeLioItemView) entries.get(d1).findViewById(R.id.releaseTimelineSelmeLioItem)).getItemId() == null
                                || !((SelmeLioItemView) entries.get(d1).findViewById(R.id.releaseTimelineSelmeLioItem)).getItemId().matches(id))
                        {
                            // A new row is built when the date has no group yet, or when the first
                            // item view found in that group has no id or a different id.
                            // findViewById returns the first match, so only the group's first item
                            // is compared.
                            LinearLayout timelineItemContainer = new LinearLayout(releasesTab.context);

                            View.inflate(releasesTab.context, R.layout.release_timeline_item, timelineItemContainer);
                            final SelmeLioItemView itemView = timelineItemContainer.findViewById(R.id.releaseTimelineSelmeLioItem);
                            itemView.setLoadBacklogOnView(false);
                            // Dated rows are built 900 wide; undated rows use 600.
                            itemView.setWidth(900);
                            itemView.loadItemInfo(item);

                            itemView.setShowConsoleSwitch(false);

                            // The region badge goes into the row's extraViews container, under the
                            // item info.
                            ReleaseRegionView platformView = new ReleaseRegionView(releasesTab.context);
                            platformView.setRegion(regionsG[j]);
                            ((LinearLayout)itemView.findViewById(R.id.extraViews)).addView(platformView);

                            // we have no items to add to on this date string
                            if (entries.get(d1) == null) {
                                // The first row for a date becomes the group container itself;
                                // later rows for that date are added inside it as children.
                                entries.put(d1, timelineItemContainer);
                            } else {
                                ((LinearLayout)entries.get(d1)).addView(timelineItemContainer);
                            }
                        }

                        else {

                            // same item already on this date: add the region to it
                            ReleaseRegionView platformView = new ReleaseRegionView(releasesTab.context);
                            // When the group's first item is this same item, only another badge is
                            // added to its extraViews, so an item released on one day in two
                            // regions shows one row with two badges.
                            platformView.setRegion(regionsG[j]);
                            ((LinearLayout)entries.get(d1).findViewById(R.id.extraViews)).addView(platformView);
                        }

                    } else {

                        // no release date: place it at the epoch
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        // Every position with an empty date or region, or the text "null", goes
                        // under the date parsed from 01-01-1970, which sorts before any later
                        // release date. No region badge is added, and each such position adds
                        // another row, even for the same item.
                        d1 = formatter.parse("01-01-1970");

                        LinearLayout xa = new LinearLayout(releasesTab.context);

                        // inflate our timeline item from xml
                        View.inflate(releasesTab.context, R.layout.release_timeline_item, xa);
                        final SelmeLioItemView item1 = xa.findViewById(R.id.releaseTimelineSelmeLioItem);
                        item1.setLoadBacklogOnView(false);
                        item1.setWidth(600);
                        item1.loadItemInfo(item);

                        item1.setShowConsoleSwitch(false);

                        // we have no items to add to on this date string
                        if (entries.get(d1) == null) {
                            entries.put(d1, xa);
                        } else {
                            // add entry to the list on that date
                            ((LinearLayout)entries.get(d1)).addView(xa);
                        }
                    }
                }

                // pause briefly between items
                Thread.sleep(50);
            }

            // update adapter by date for entries
            releasesTab.handler.post(new Runnable() {
                @Override
                public void run() {

                    // update our item's view for a time add
                    Log.i("TIMELINE", "Entry length: " + entries.size());
                    // Groups are walked in ascending date order and each new one is inserted at
                    // index 0, so the newly added groups end up newest first, ahead of those
                    // already in the list. A date already present, matched by TimelineDateGroup's
                    // equals, instead gets this view added to its existing container.
                    for (Map.Entry<Date, View> entry : entries.entrySet()) {
                        ZaftTimeLineView timelineView = releasesTab.timelineView;
                        Date date = entry.getKey();
                        View value = entry.getValue();

                        // detach the view from any previous parent
                        if (value.getParent() != null) {
                            ((ViewGroup) value.getParent()).removeView(value);
                        }
                        TimelineDateGroup timelineEntry = new TimelineDateGroup(timelineView.getContext(), date, value);
                        if (timelineView.getDateGroups().contains(timelineEntry)) {
                            // merge into the existing entry for this date
                            ArrayList<TimelineDateGroup> timelineEntries = timelineView.getDateGroups();
                            TimelineDateGroup existingEntry = timelineEntries.get(timelineEntries.indexOf(timelineEntry));
                            // The view is detached again before addView, because addView throws
                            // when the child still has a parent.
                            if (value.getParent() != null) {
                                ((ViewGroup) value.getParent()).removeView(value);
                            }
                            existingEntry.container.addView(value);
                            continue;
                        }
                        timelineView.getDateGroups().add(0, timelineEntry);
                    }

                    ZaftTimeLineView timelineView = releasesTab.timelineView;
                    Log.i("TIMELINE", "notify updated");
                    // The whole group list, with new and merged entries, is handed back to the
                    // view in one call after the loop.
                    timelineView.setTimeLine(timelineView.getDateGroups());
                }
            });

        } catch (Exception e) {
            // Exceptions are only printed, and the tab's loaded flag stays set, so the tab does
            // not request the releases again.
            e.printStackTrace();
        }
    }
}
