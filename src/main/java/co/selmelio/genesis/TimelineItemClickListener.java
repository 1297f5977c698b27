/*
 * Opens the detail screen for a tapped release, passing the item id and a browser URL and params
 * that point back at the timeline page.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.view.View;

import co.selmelio.genesis.items.SelmeLioItemView;

import org.json.JSONObject;

public class TimelineItemClickListener implements View.OnClickListener {

    public final SelmeLioItemView item;
    public final TimelineParseTask task;

    public TimelineItemClickListener(TimelineParseTask task, SelmeLioItemView item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(task.listener.releaseTimeline, viewItem.class);
        intent.putExtra("itemId", item.getItemId());
        try {
            JSONObject browserParams = new JSONObject();
            // pageNo is read when the item is tapped, so it is the last page the activity
            // requested rather than a page stored with this item.
            browserParams.put("pageNo", task.listener.releaseTimeline.pageNo);

            intent.putExtra("browserUrl", "item/releases/timeline.php?pageNo=" + task.listener.releaseTimeline.pageNo);
            intent.putExtra("browserParams", browserParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.listener.releaseTimeline.startActivity(intent);
    }
}
