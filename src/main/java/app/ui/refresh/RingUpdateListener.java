package app.ui.refresh;

import android.animation.ValueAnimator;

/**
 * Runs on every animator frame. It moves the ring to the frame's point in the current cycle and
 * redraws; the per-cycle state is advanced by RingAnimatorListener.
 */
public class RingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final MaterialProgressDrawable owner;
    public final MaterialProgressDrawable.Ring ring;

    public RingUpdateListener(MaterialProgressDrawable drawable, MaterialProgressDrawable.Ring ring) {
        owner = drawable;
        this.ring = ring;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float interpolatedTime = (float) animation.getAnimatedValue();
        owner.updateRingColor(interpolatedTime, ring);
        owner.updateRing(interpolatedTime, ring, false);
        owner.invalidateSelf();
    }
}
