/*
 * Maps the outer scroll view's position to the fragment's scroll-state callbacks: end when it
 * cannot scroll further down, top when it cannot scroll up, and scrolling otherwise.
 */
package app.viewpost;

import android.view.View;

import co.selmelio.genesis.ux.view.NestedScrollViewDetect;

public final class ScrollBottomListener implements View.OnScrollChangeListener {
    public final LinkFragment mFragment;

    public ScrollBottomListener(LinkFragment linkFragment) {
        this.mFragment = linkFragment;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        LinkFragment LinkFragment = mFragment;
        // Bottom is tested first, so content shorter than the view, which can scroll neither way,
        // reports onScrollEnd. With no listener set, nothing is reported.
        if (!LinkFragment.mScrollView.canScrollVertically(1)) {
            NestedScrollViewDetect.OnScrollStateListener listener = LinkFragment.mScrollListener;
            if (listener != null) {
                listener.onScrollEnd();
                return;
            }
        }
        if (!LinkFragment.mScrollView.canScrollVertically(-1)) {
            NestedScrollViewDetect.OnScrollStateListener listener = LinkFragment.mScrollListener;
            if (listener != null) {
                listener.onScrollTop();
                return;
            }
        }
        NestedScrollViewDetect.OnScrollStateListener listener = LinkFragment.mScrollListener;
        if (listener != null) {
            listener.onScrolling();
        }
    }
}
