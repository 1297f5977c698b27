/*
 * Click handler that opens the ReleaseTimeline screen from MainActivity; the clicked view is never
 * read, so every view given this listener leads to the same screen.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.ReleaseTimeline;

public final class ReleaseTimelineClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ReleaseTimelineClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.startActivity(new Intent(mainActivity, ReleaseTimeline.class));
    }
}
