/*
 * Draws an ImageView over an oval ShapeDrawable filled with the given color and raised by 4 dp of
 * elevation. setBackgroundColor recolors that oval's paint instead of replacing the background,
 * and onMeasure keeps the standard measurement.
 */
package app.ui.refresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

/**
 * Image view with an oval background that forwards its animation callbacks to
 * {@link #animationListener}.
 */
public class CircleImageView extends ImageView {

    public Animation.AnimationListener animationListener;
    public int shadowRadius;

    public CircleImageView(Context context, int color) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;

        // 3.5 dp in pixels, e.g. 7 at density 2; the int cast truncates.
        shadowRadius = (int) (density * 3.5f);

        ShapeDrawable circle;
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, density * 4);
        circle.getPaint().setColor(color);
        ViewCompat.setBackground(this, circle);
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        // Runs after super; nothing is forwarded while no listener is set.
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // If the background is no longer a ShapeDrawable the call does nothing; super is never
        // called, so the background is never replaced.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
