/*
 * Turns one timeline response into date groups of inflated release item views, running on a Thread
 * started by TimelineResponseListener. Each entry becomes a vertical layout holding a
 * SelmeLioItemView whose subtitle lists region icons with console names and whose click opens the
 * item. An entry whose TimelineDateGroup equals an earlier one is added to that group's container.
 * When the loop is done, an EmptyStateUpdater is posted to the main handler to show the groups.
 */
package co.selmelio.genesis;

import android.text.Html;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.selmelio.genesis.items.SelmeLioItemView;

import model.TimelineDateGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimelineParseTask implements Runnable {

    /**
     * Filled by this task and handed to EmptyStateUpdater, which may put the groups already shown
     * in front of it.
     */
    public final ArrayList<TimelineDateGroup> groups;
    public final TimelineResponseListener listener;
    public final JSONObject response;

    public TimelineParseTask(TimelineResponseListener listener, JSONObject response, ArrayList<TimelineDateGroup> groups) {
        this.listener = listener;
        this.response = response;
        this.groups = groups;
    }

    @Override
    public void run() {
        try {
            // Any JSON or date parse error, here or in any entry, ends the whole task in the catch
            // below, and then no EmptyStateUpdater is posted.
            JSONArray items = response.getJSONArray("items");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Log.i("TIMELINE", "PN: "+listener.releaseTimeline.pageNo+"  len: "+items.length());

            for (int i = 0; i < items.length(); i++) {
                JSONObject timelineItemDetails = items.getJSONObject(i);

                // inflate
                LinearLayout targetGroup = new LinearLayout(listener.releaseTimeline);
                // put everything into an layout
                listener.releaseTimeline.getLayoutInflater().inflate(R.layout.release_timeline_item, targetGroup);
                targetGroup.setOrientation(LinearLayout.VERTICAL);

                // Get the date on which the element will be displayed
                Date elementDate = dateFormat.parse(timelineItemDetails.getString("released"));

                // get game item
                SelmeLioItemView gameItem = targetGroup.findViewById(R.id.releaseTimelineSelmeLioItem);

                gameItem.setOnClickListener(new TimelineItemClickListener(this, gameItem));

                // build platform string
                String platforms = "";

                String[] consoles = timelineItemDetails.getString("consoleNames").split(",");
                String[] regions = timelineItemDetails.getString("regions").split(",");
                // consoleNames and regions are paired by index, and extra entries on the longer
                // list are dropped; for example consoleNames A,B with regions eu give count 1 and
                // a single line: an img tag with src eu, then A and a line break.
                int count = Math.min(consoles.length, regions.length);

                for(int k = 0; k < count; k++) {
                    try {
                        platforms += "<img src=\"" + regions[k] + "\">" + consoles[k] + "<br>";
                    } catch (Exception e) {
                        Log.e("TIMELINE", "Error parsing " + timelineItemDetails.getString("itemName") + " -> " + timelineItemDetails.getString("consoleNames") + " -> " + timelineItemDetails.getString("regions"));
                        e.printStackTrace();
                    }
                }
                // RegionImageGetter resolves each img src to a region icon while the HTML becomes
                // styled text.
                gameItem.setSubTitle(Html.fromHtml(platforms, listener.releaseTimeline.new RegionImageGetter(), null));

                // load additional item information
                Log.i("TIMELINE", "Load: "+timelineItemDetails.toString());
                gameItem.loadItemInfo(timelineItemDetails);

                // check date
                TimelineDateGroup dateGroup = new TimelineDateGroup(listener.releaseTimeline, elementDate, targetGroup);
                // contains and indexOf use TimelineDateGroup's equals, and merging covers only the
                // entries of this response, since groups is created fresh for each one.
                if(groups.contains(dateGroup)) {
                    // we already have the specific date created
                    // add items to that date usind container parent
                    dateGroup = groups.get(groups.indexOf(dateGroup));
                    // A view can have only one parent, and addView throws if targetGroup is still
                    // attached, so it is detached first.
                    if (targetGroup.getParent() != null) {
                        ((ViewGroup) targetGroup.getParent()).removeView(targetGroup);
                    }
                    dateGroup.container.addView(targetGroup);
                    Log.i("TIMELINE", "adding to existing date");
                } else {
                    groups.add(dateGroup);
                    Log.i("TIMELINE", "New Entry");
                }
            }

            // replace items!
            listener.releaseTimeline.mainHandler.post(new EmptyStateUpdater(this, items));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
