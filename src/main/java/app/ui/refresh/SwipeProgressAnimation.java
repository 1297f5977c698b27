/*
 * Animation that passes each frame's interpolated time to swipeLayout.setAnimationProgress, so the
 * layout's progress follows this animation's duration and interpolator.
 */
package app.ui.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeProgressAnimation extends Animation {
    public final SwipeRefreshLayout swipeLayout;

    public SwipeProgressAnimation(SwipeRefreshLayout layout) {
        super();
        swipeLayout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        swipeLayout.setAnimationProgress(interpolatedTime);
    }
}
