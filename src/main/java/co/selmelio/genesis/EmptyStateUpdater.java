/*
 * Applies one parsed response to the screen on the main thread, after TimelineParseTask has built
 * its date groups in the background. The empty state is only considered for page 0 with no items,
 * where filterType picks the title, message and edit button; an empty later page changes nothing
 * there. The groups are then handed to the timeline view, and isLoading is cleared so the scroll
 * listener may request the next page.
 */
package co.selmelio.genesis;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;

public class EmptyStateUpdater implements Runnable {

    public final TimelineParseTask task;
    public final JSONArray items;

    public EmptyStateUpdater(TimelineParseTask task, JSONArray items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        // Check whether we have to show empty state
        if (task.listener.releaseTimeline.pageNo == 0 && items.length() == 0) {
            // matches needs the whole string to match, so these plain patterns act as equality
            // tests; a filterType outside the three, such as the initial empty string, leaves the
            // nothing-found view as it is.
            if(task.listener.releaseTimeline.filterType.matches("backlog")) {
                task.listener.releaseTimeline.nothingFoundView.clearButtons();
                task.listener.releaseTimeline.nothingFoundView.setTitleAndMessage("No Backlog Releases", "There are no release dates for games on your backlog.");
                task.listener.releaseTimeline.nothingFoundView.addButton("Edit Backlog", new BacklogEditClickListener(this));
                task.listener.releaseTimeline.nothingFoundView.setVisibility(View.VISIBLE);
            } else if(task.listener.releaseTimeline.filterType.matches("platforms")) {
                task.listener.releaseTimeline.nothingFoundView.clearButtons();
                task.listener.releaseTimeline.nothingFoundView.setTitleAndMessage("No Platform Releases", "There are no release dates for games on your consoles and platforms.");
                task.listener.releaseTimeline.nothingFoundView.addButton("Edit Platforms", new PlatformEditClickListener(this));
                task.listener.releaseTimeline.nothingFoundView.setVisibility(View.VISIBLE);
            } else if(task.listener.releaseTimeline.filterType.matches("all")) {
                task.listener.releaseTimeline.nothingFoundView.clearButtons();
                task.listener.releaseTimeline.nothingFoundView.setTitleAndMessage("No Releases", "No game releases were found");
                task.listener.releaseTimeline.nothingFoundView.setVisibility(View.VISIBLE);
            }
        } else {
            // we have items, remove empty state
            if(task.listener.releaseTimeline.pageNo == 0) {
                task.listener.releaseTimeline.nothingFoundView.setVisibility(View.GONE);
            }
        }

        // A later page adds its groups after those already shown.
        if (task.listener.releaseTimeline.pageNo > 0 && task.listener.releaseTimeline.timelineView.getTimelineAdapter() != null) {
            task.groups.addAll(0, task.listener.releaseTimeline.timelineView.getTimelineAdapter().items);
        }
        // On page 0 only the new groups are set, replacing whatever the timeline showed before.
        task.listener.releaseTimeline.timelineView.setTimeLine(task.groups);

        // save loading state
        task.listener.releaseTimeline.isLoading = false;
        Log.i("TIMETLINE", "VIS: " + task.listener.releaseTimeline.timelineView.getVisibility());
    }
}
