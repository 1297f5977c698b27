/*
 * Receives timeline responses for ReleaseTimeline: onSuccess starts a new background Thread
 * running TimelineParseTask with a fresh group list and hides the loading indicator without
 * waiting for parsing; onFailure does nothing.
 */
package co.selmelio.genesis;

import android.view.View;
import android.widget.LinearLayout;

import app.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

import model.TimelineDateGroup;

public class TimelineResponseListener implements ApiClient.ResponseListener {

    public final ReleaseTimeline releaseTimeline;

    public TimelineResponseListener(ReleaseTimeline releaseTimeline) {
        this.releaseTimeline = releaseTimeline;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A new list for each response, so the groups of each page are built separately.
        ArrayList<TimelineDateGroup> groups = new ArrayList<>();

        // preinflate layout
        LinearLayout temp = new LinearLayout(releaseTimeline);
        View.inflate(releaseTimeline, R.layout.gamesenseitem_release_region_platform, temp);

        // parse the response on a background thread
        Thread parseTask = new Thread(new TimelineParseTask(this, response, groups));
        parseTask.start();

        // hide loading indicator
        releaseTimeline.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(JSONObject response) {
        // failure
    }
}
