/*
 * Lays items out in a grid whose column count follows the measured width. The constructor reads an
 * optional columnWidth attribute in pixels and installs a one-column GridLayoutManager. Each
 * measure pass then divides the width by that column width to set the span count.
 */
package co.selmelio.genesis.ux.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitRecyclerView extends RecyclerView {

    public GridLayoutManager layoutManager;
    /**
     * -1 means unset, and onMeasure then leaves the span count at one.
     */
    public int columnWidth = -1;

    public AutoFitRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (attributeSet != null) {
            int[] attrs = new int[]{
                    android.R.attr.columnWidth
            };
            TypedArray a = context.obtainStyledAttributes(attributeSet, attrs);
            this.columnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }

        try {
            layoutManager = new GridLayoutManager(getContext(), 1);
            setLayoutManager(layoutManager);
            layoutManager.setItemPrefetchEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (this.columnWidth > 0) {
            // Integer division rounds down, and max keeps at least one column: 1080 px wide with
            // 300 px columns gives 3, while 200 px wide gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / this.columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }
}
