// Stand-in for zaft's android_view_timeline ZaftTimeLineView: the library is not served here.
// A RecyclerView that lists date groups through the tree's own timeline.TimelineAdapter and draws
// the timeline's line with a dot at each date.
package zaft.group.android_view_timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.TimelineDateGroup;
import timeline.TimelineAdapter;

public class ZaftTimeLineView extends RecyclerView {

    /**
     * Told when the list's scroll state changes (RecyclerView.SCROLL_STATE_IDLE, _DRAGGING or
     * _SETTLING).
     */
    public interface OnScrollStateListener {
        default void onScrollStateChanged(int newState) {}
    }

    /** 0 puts each group's entries in the row's he_entries, anything else in ve_entries. */
    public int viewType = 0;

    private ArrayList<TimelineDateGroup> dateGroups = new ArrayList<>();
    private TimelineAdapter timelineAdapter;
    private OnScrollStateListener scrollStateListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ZaftTimeLineView(Context context) {
        this(context, null);
    }

    public ZaftTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF9E9E9E);
        linePaint.setStrokeWidth(2 * density);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setTimeLine(dateGroups);
        addItemDecoration(new TimeLineDecoration());
    }

    /**
     * Shows these date groups, in their order; groups equal by date are merged by the adapter.
     * The list is kept and returned by getDateGroups().
     */
    public void setTimeLine(ArrayList<TimelineDateGroup> groups) {
        dateGroups = groups;
        timelineAdapter = new TimelineAdapter(groups, viewType);
        setAdapter(timelineAdapter);
    }

    /** The groups last given to setTimeLine. */
    public ArrayList<TimelineDateGroup> getDateGroups() {
        return dateGroups;
    }

    public TimelineAdapter getTimelineAdapter() {
        return timelineAdapter;
    }

    public void setOnScrollState(OnScrollStateListener listener) {
        scrollStateListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollStateListener != null) scrollStateListener.onScrollStateChanged(state);
    }

    /**
     * The line down the left edge, with a dot beside each date row.
     */
    private class TimeLineDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
            outRect.left = (int) (24 * density);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            if (parent.getChildCount() == 0) return;
            float x = parent.getPaddingLeft() + 12 * density;
            canvas.drawLine(x, parent.getPaddingTop(), x, parent.getHeight() - parent.getPaddingBottom(), linePaint);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                canvas.drawCircle(x, child.getTop() + 12 * density, 5 * density, linePaint);
            }
        }
    }
}
