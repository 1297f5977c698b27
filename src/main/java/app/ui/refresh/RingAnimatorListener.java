/*
 * At each repeat of the drawable's animator it settles the ring at time 1, saves that state as the
 * next cycle's start, and advances the color index. With three colors the index wraps from 2 to 0.
 * After the wind-down cycle it restarts the animator with 1332 ms cycles; otherwise it counts one
 * more cycle.
 */
package app.ui.refresh;

import android.animation.Animator;

public class RingAnimatorListener implements Animator.AnimatorListener {
    public final MaterialProgressDrawable owner;
    public final MaterialProgressDrawable.Ring ring;

    public RingAnimatorListener(MaterialProgressDrawable drawable, MaterialProgressDrawable.Ring ring) {
        owner = drawable;
        this.ring = ring;
    }
    @Override
    public void onAnimationRepeat(Animator animation) {
        owner.updateRing(1.0f, ring, true);
        ring.startTrimStart = ring.startTrim;
        ring.endTrimStart = ring.endTrim;
        ring.rotationStart = ring.rotation;
        ring.setColorIndex((ring.colorIndex + 1) % ring.colors.length);

        if (owner.restartPending) {
            owner.restartPending = false;
            // start fires onAnimationStart, which resets rotationCount to 0.
            animation.cancel();
            animation.setDuration(1332L);
            animation.start();
            ring.setShowArrow(false);
        } else {
            owner.rotationCount += 1;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.rotationCount = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
