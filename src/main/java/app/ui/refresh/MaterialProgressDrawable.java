/*
 * Draws a spinning progress arc with an optional arrowhead, driven by one infinitely repeating
 * ValueAnimator from 0 to 1. The arc's state lives in a single Ring: trim fractions of a full
 * circle, a rotation in turns, and the colors. The drawable itself keeps a whole-canvas rotation
 * in degrees. updateRing turns a cycle time into ring state, RingAnimatorListener saves that state
 * at each repeat as the next cycle's start, and draw reads it. start runs a 666 ms wind-down cycle
 * first when an arc is still visible, then 1332 ms cycles; stop resets to an empty arc.
 */
package app.ui.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.Objects;

public class MaterialProgressDrawable extends Drawable implements Animatable {
    /**
     * With a single color, (colorIndex + 1) % 1 is 0, so the end-of-cycle blend goes from black to
     * black.
     */
    public static final int[] COLORS = new int[]{Color.BLACK};
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final Interpolator MATERIAL_INTERPOLATOR =
            new FastOutSlowInInterpolator();
    public final Ring ring;
    public Resources resources;
    public Animator animator;
    /**
     * Whole-canvas rotation in degrees applied in draw, separate from ring.rotation, which is in
     * turns.
     */
    public float rotation;
    /**
     * Regular cycles completed since the animator last started; each one adds 216 degrees to the
     * canvas rotation.
     */
    public float rotationCount;
    /**
     * True during the 666 ms wind-down cycle; RingAnimatorListener clears it at the first repeat.
     */
    public boolean restartPending;

    public MaterialProgressDrawable(Context context) {
        Objects.requireNonNull(context);
        resources = context.getResources();

        ring = new Ring();
        ring.colors = COLORS;
        ring.setColorIndex(0);
        // 2.5 raw pixels until setSizeParameters scales the width by density.
        ring.strokeWidth = 2.5f;
        ring.paint.setStrokeWidth(2.5f);

        invalidateSelf();

        final ValueAnimator animator =
                ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new RingUpdateListener(this, ring));
        // With infinite repeats the animator stops only through cancel, and each wrap from 1 back
        // to 0 fires onAnimationRepeat.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.addListener(new RingAnimatorListener(this, ring));

        this.animator = animator;
    }

    public final void setSizeParameters(float diameter, float strokeWidth, float arrowWidth, float arrowHeight) {
        final Ring ring = this.ring;
        final float screenDensity = resources.getDisplayMetrics().density;
        // Inputs are in dp and are multiplied by density: setSizeType(0) at density 2 gives a 6 px
        // stroke, arrowScale 22, and a 24 by 12 px arrow.
        final float strokeWidthPixels = strokeWidth * screenDensity;

        ring.strokeWidth = strokeWidthPixels;
        ring.paint.setStrokeWidth(strokeWidthPixels);

        ring.arrowScale = diameter * screenDensity;
        ring.setColorIndex(0);
        ring.arrowWidth = (int) (arrowWidth * screenDensity);
        ring.arrowHeight = (int) (arrowHeight * screenDensity);
    }

    public void setSizeType(int size) {
        // 0 picks the larger set of sizes; any other value picks the smaller one.
        if (size == 0) {
            setSizeParameters(11.0f, 3.0f, 12.0f, 6.0f);
        } else {
            setSizeParameters(7.5f, 2.5f, 10.0f, 5.0f);
        }

        invalidateSelf();
    }

    //////////////////////////////////////////////
    //////// Animation control functions /////////
    //////////////////////////////////////////////
    public void updateRing(float interpolatedTime, Ring ring, boolean modulate) {
        // Wind-down: startTrim closes toward endTrimStart - 0.01 while endTrim stays fixed,
        // shrinking the arc to a sliver. Meanwhile rotation moves to floor(rotationStart / 0.8) +
        // 1 turns, so 0.5 goes to 1.0 and 1.0 goes to 2.0.
        if (restartPending) {
            updateRingColor(interpolatedTime, ring);
            final float startBounds = (float) (Math.floor(ring.rotationStart / 0.8f) + 1);
            ring.startTrim = ring.startTrimStart + (ring.endTrimStart -
                    0.01f -
                    ring.startTrimStart) * interpolatedTime;
            ring.endTrim = ring.endTrimStart;
            ring.rotation = (startBounds - ring.rotationStart)
                    * interpolatedTime + ring.rotationStart;
        } else if (interpolatedTime != 1 || modulate){
            final float startingRotation = ring.rotationStart;

            float startTrim;
            float endTrim;

            // First half: start is held and end grows with eased time from start + 0.01 to start +
            // 0.80. Second half: end is held at start + 0.79 and start catches up to end - 0.01.
            // With startTrimStart 0, the cycle ends with an arc from 0.78 to 0.79.
            if (interpolatedTime < 0.5f) {
                startTrim = ring.startTrimStart;
                endTrim = ring.startTrimStart +
                        (0.79f *
                                ((Interpolator)
                                        MATERIAL_INTERPOLATOR).getInterpolation(interpolatedTime / 0.5f) + 0.01f);
            } else {
                endTrim = ring.startTrimStart + 0.79f;
                startTrim = endTrim -
                        ((1 - ((Interpolator)
                                MATERIAL_INTERPOLATOR)
                                .getInterpolation((interpolatedTime - 0.5f) / 0.5f)) * 0.79f + 0.01f);
            }

            // The ring advances 0.21 turns per cycle beyond its starting rotation.
            final float rotation =
                    0.20999998f * interpolatedTime + startingRotation;

            // 216 degrees per cycle, e.g. rotationCount 2 at time 0.5 gives 540 degrees.
            final float groupRotation = (interpolatedTime + this.rotationCount) * 216;
            ring.startTrim = startTrim;
            ring.endTrim = endTrim;

            ring.rotation = rotation;
            this.rotation = groupRotation;
        }
    }

    public void updateRingColor(float interpolatedTime, Ring ring) {
        // Only the last quarter of the cycle blends colors; time 0.875 maps to scaledTime 0.5.
        if (interpolatedTime > 3 / 4f) {
            final float scaledTime = (interpolatedTime - (3 / 4f)) / (1 - (3 / 4f));

            // Blend from the current color towards the next one in the list
            final int colors = ring.colors.length;
            final int color = ring.colors[ring.colorIndex];
            final int nextColor = ring.colors[(ring.colorIndex + 1) % colors];
            // Each ARGB channel is interpolated separately, e.g. red going from 0 to 200 at
            // scaledTime 0.5 gives 100.
            final int baseA = (color >> 24) & 0xFF;
            final int baseR = (color >> 16) & 0xFF;
            final int baseG = (color >> 8) & 0xFF;
            final int baseB = color & 0xFF;

            final int nextA = (nextColor >> 24) & 0xFF;
            final int nextR = (nextColor >> 16) & 0xFF;
            final int nextG = (nextColor >> 8) & 0xFF;
            final int nextB = nextColor & 0xFF;

            ring.currentColor =
                    (baseA + (int) ((nextA - baseA) * scaledTime)) << 24 |
                            (baseR + (int) ((nextR - baseR) * scaledTime)) << 16 |
                            (baseG + (int) ((nextG - baseG) * scaledTime)) << 8 |
                            (baseB + (int) ((nextB - baseB) * scaledTime));
        } else {
            ring.currentColor = ring.colors[ring.colorIndex];
        }
    }

    //////////////////////////////////////////////
    ///////////// Drawable functions /////////////
    //////////////////////////////////////////////

    @Override
    public void draw(Canvas c) {
        final Rect bounds = getBounds();
        c.save();
        // The group rotation spins the whole drawing about the center; save and restore keep it
        // from affecting later drawing on the canvas.
        c.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());

        final Ring ring = this.ring;
        final RectF arcBounds = ring.bounds;
        //set drawing bounds of the arc
        float radius = ring.strokeWidth / 2f + ring.arrowScale;
        // With no arrowScale the radius fits the bounds, leaving room for the larger of half the
        // arrow or half the stroke: 48 by 48 px bounds, a 24 px arrow and a 6 px stroke give 24 -
        // 12 = 12.
        if (ring.arrowScale <= 0) {
            radius = Math.min(bounds.width(), bounds.height()) / 2f - Math.max(
                    ring.arrowWidth * ring.arrowScaleFactor / 2f,
                    ring.strokeWidth / 2f
            );
        }

        arcBounds.set(bounds.centerX() - radius, bounds.centerY() - radius,
                bounds.centerX() + radius, bounds.centerY() + radius);

        final float startAngle = (ring.startTrim + ring.rotation) * 360;
        // The sweep reduces to (endTrim - startTrim) * 360; trims 0 and 0.8 with rotation 0.21
        // start at 75.6 degrees and sweep 288.
        final float sweepAngle = (ring.endTrim + ring.rotation) * 360 - startAngle;

        ring.paint.setColor(ring.currentColor);
        // setAlpha must follow setColor, because setColor also replaces the paint's alpha with the
        // color's own.
        ring.paint.setAlpha(ring.alpha);
        float inset = ring.strokeWidth / 2f;
        // The background circle sits half a stroke inside the arc, and the inset is undone before
        // the arc is drawn; circlePaint is transparent unless changed.
        arcBounds.inset(inset, inset);
        c.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2, ring.circlePaint);
        arcBounds.inset(-inset, -inset);
        c.drawArc(arcBounds, startAngle, sweepAngle, false, ring.paint);

        drawTriangle(c, startAngle, sweepAngle, ring, arcBounds);

        c.restore();
    }

    private void drawTriangle(Canvas c, float startAngle, float sweepAngle, Ring ring, RectF bounds) {
        if (ring.showArrow) {
            // The path is created once and reset on later draws, so every frame reuses one object.
            if (ring.arrowPath == null) {
                ring.arrowPath = new Path();
                ring.arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                ring.arrowPath.reset();
            }

            // Place the triangle on the right edge of the arc bounds, then rotate it to the arc's end.
            float inset = ring.arrowWidth * ring.arrowScaleFactor / 2;
            final float radius = Math.min(bounds.width(), bounds.height()) / 2;
            final float x = ring.arrowWidth * ring.arrowScaleFactor;
            final float y = ring.arrowHeight * ring.arrowScaleFactor;
            // A downward-pointing triangle x wide and y tall, shifted so its middle sits on the
            // rightmost point of the arc circle, at angle 0. Rotating by startAngle + sweepAngle
            // then moves it to the arc's end.
            ring.arrowPath.moveTo(0, 0);
            ring.arrowPath.lineTo(x, 0);
            ring.arrowPath.lineTo(x / 2, y);
            ring.arrowPath.offset(radius + bounds.centerX() - inset,
                    bounds.centerY() + (ring.strokeWidth / 2));
            ring.arrowPath.close();
            // draw a triangle
            ring.arrowPaint.setColor(ring.currentColor);
            ring.arrowPaint.setAlpha(ring.alpha);
            c.save();
            c.rotate(startAngle + sweepAngle, bounds.centerX(), bounds.centerY());
            c.drawPath(ring.arrowPath, ring.arrowPaint);
            c.restore();
        }
    }

    @Override
    public int getAlpha() {
        return ring.alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        // Ranges from 0 to 255 and is applied to both the arc and arrow paints on the next draw.
        ring.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is set on the arc paint only; arrowPaint and circlePaint keep their own.
        ring.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    // Animatable functions

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        // Cancelling first stops updates while the current trims and rotation are captured as the
        // new start values.
        animator.cancel();

        ring.startTrimStart = ring.startTrim;
        ring.endTrimStart = ring.endTrim;
        ring.rotationStart = ring.rotation;

        // A visible arc first winds down in a 666 ms cycle; an empty one starts from zero with
        // 1332 ms cycles.
        if (ring.endTrimStart != ring.startTrimStart) {
            restartPending = true;
            animator.setDuration(666L);
            animator.start();
        } else {
            ring.setColorIndex(0);

            // Clear all the values to prepare for the start animation
            ring.startTrimStart = ring.startTrim = 0;
            ring.endTrimStart = ring.endTrim = 0;
            ring.rotationStart = ring.rotation = 0;

            animator.setDuration(1332L);
            animator.start();
        }
    }

    @Override
    public void stop() {
        // Resets group rotation, arrow, color and all trims, so the next draw shows a zero-length
        // arc at angle 0.
        animator.cancel();
        rotation = 0;
        ring.setShowArrow(false);
        ring.setColorIndex(0);

        // Clear all the trim and rotation values
        ring.startTrimStart = ring.startTrim = 0;
        ring.endTrimStart = ring.endTrim = 0;
        ring.rotationStart = ring.rotation = 0;

        invalidateSelf();
    }

    public static class Ring {
        public final RectF bounds = new RectF();
        public final Paint paint = new Paint();
        public final Paint arrowPaint = new Paint();
        public final Paint circlePaint = new Paint();
        /**
         * startTrim and endTrim are fractions of a full circle and rotation is in turns; draw
         * multiplies each by 360.
         */
        public float startTrim = 0.0f;
        public float endTrim = 0.0f;
        public float rotation = 0.0f;
        public float strokeWidth = 5.0f;

        /**
         * Values at the start of the current cycle, which updateRing interpolates from.
         */
        public float startTrimStart;
        public float endTrimStart;
        public float rotationStart;

        public boolean showArrow;
        public Path arrowPath;
        /**
         * Added to half the stroke width to give the arc radius in draw; 0 or less makes the
         * radius fit the bounds instead.
         */
        public float arrowScale;
        public float arrowScaleFactor=1f;
        public int arrowWidth;
        public int arrowHeight;

        public int[] colors;
        // Index into colors of the color currently displayed.
        public int colorIndex;
        public int currentColor;
        public int alpha = 255;

        public Ring() {
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            arrowPaint.setStyle(Paint.Style.FILL);
            arrowPaint.setAntiAlias(true);

            circlePaint.setColor(Color.TRANSPARENT);
        }

        /**
         * Set the color index to the specified value. Also updates current color.
         */
        public void setColorIndex(int index) {
            this.colorIndex = index;
            // index must lie within colors, or the array read throws.
            currentColor = colors[colorIndex];
        }

        public void setShowArrow(boolean show) {
            if (showArrow != show) {
                showArrow = show;
            }
        }

    }
}
