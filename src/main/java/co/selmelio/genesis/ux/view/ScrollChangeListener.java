/*
 * Sorts each scroll change of a NestedScrollViewDetect into end, top or in between, and calls the
 * host's listener to match. Errors go to ErrorLogger instead of escaping the scroll callback.
 */
package co.selmelio.genesis.ux.view;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import logging.ErrorLogger;

public class ScrollChangeListener implements View.OnScrollChangeListener{
    public final NestedScrollViewDetect host;

    public ScrollChangeListener(NestedScrollViewDetect host){
        this.host = host;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            if (host.scrollStateListener != null){
                NestedScrollView view = (NestedScrollView)v;

                View child = view.getChildAt(0);
                // The bottom is reached when scrollY equals content height minus viewport height,
                // for example 2000 − 800 = 1200. End is tested first, so content no taller than
                // the view, where both sides are 0, reports end rather than top.
                if (scrollY == (child.getMeasuredHeight() - v.getMeasuredHeight())) {
                    host.scrollStateListener.onScrollEnd();
                } else if (scrollY == 0) {
                    host.scrollStateListener.onScrollTop();
                } else {
                    host.scrollStateListener.onScrolling();
                }
            }
        } catch (Exception ex){
            ErrorLogger.log(ex);
        }
    }
}
