/*
 * A scroll view that reports whether it sits at the top, at the bottom or in between. The
 * constructor installs a ScrollChangeListener bound to this view. That listener reads
 * scrollStateListener on each scroll change, so a listener set later still takes effect.
 */
package co.selmelio.genesis.ux.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class NestedScrollViewDetect extends NestedScrollView {
    public OnScrollStateListener scrollStateListener;

    public interface OnScrollStateListener{
        public void onScrollEnd();
        public void onScrollTop();
        public void onScrolling();
    }

    public NestedScrollViewDetect(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnScrollChangeListener(new ScrollChangeListener(this));
    }

    public void setOnScrollStateListener(OnScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

}
