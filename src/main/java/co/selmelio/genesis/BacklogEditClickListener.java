/*
 * Opens the backlog item browser when the empty-state button of the backlog filter is tapped,
 * starting it from the ReleaseTimeline reached through the updater, its task and the task's
 * listener.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.view.View;

public class BacklogEditClickListener implements View.OnClickListener {

    public final EmptyStateUpdater updater;

    public BacklogEditClickListener(EmptyStateUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(updater.task.listener.releaseTimeline, itemBrowse.class);
        intent.putExtra("setBacklog", true);
        intent.putExtra("bType", "games");
        updater.task.listener.releaseTimeline.startActivity(intent);
    }
}
