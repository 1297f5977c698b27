/*
 * Handles the score breakdown response from an item tag request. It cancels any BreakdownTask
 * still held by the fragment and starts a new one built from the response. It then wires the
 * simple/complex toggle and hides the score tab's loading view. The toggle wiring and the hiding
 * also run when starting the task throws.
 */
package app.itemscore2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import co.selmelio.genesis.R;

import org.json.JSONObject;

import item.tags.ItemTagRequest;

// score breakdown response
public class ScoreBreakdownCallback implements ItemTagRequest.ItemTagListener {

    public final ItemScoreFragment fragment;
    public final Context context;
    public final ItemScoreFragment scoreFragment;
    public final LayoutInflater layoutInflater;

    /**
     * The task is built with scoreFragment, but the field holding it lives on fragment, so the old
     * task is found through fragment.
     */
    public ScoreBreakdownCallback(ItemScoreFragment fragment, Context context, ItemScoreFragment scoreFragment, LayoutInflater layoutInflater) {
        this.fragment = fragment;
        this.context = context;
        this.scoreFragment = scoreFragment;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public void onLoaded(JSONObject response) {
        try {

            // cancel the previous task to load breakdown
            if (fragment.breakdownTask != null)
                fragment.breakdownTask.cancel(true);

            // kickoff the breakdown retrieval operation
            fragment.breakdownTask = new ItemScoreFragment.BreakdownTask(context, scoreFragment, response, layoutInflater);
            // The task runs on the shared thread pool rather than AsyncTask's default serial
            // executor, so it does not wait behind other AsyncTasks. Because the previous task is
            // cancelled first, the field always holds the task for the latest response.
            fragment.breakdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ability to toggle score breakdown views
        Switch simpleComplexToggle = fragment.rootView.findViewById(R.id.viewItemScoreBreakdownToggle);
        // The toggle is given this callback, so it reaches the breakdown views through
        // fragment.rootView.
        simpleComplexToggle.setOnCheckedChangeListener(new ScoreBreakdownToggleListener(this));
        fragment.rootView.findViewById(R.id.viewItemTabScoreLoading).setVisibility(View.GONE);
    }

}
