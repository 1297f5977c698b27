/*
 * Animated loading indicator that fades in and out instead of switching visibility at once. Its
 * setVisibility override posts a FadeVisibilityRunnable to the main thread. That runnable animates
 * alpha and applies the real visibility through the static helpers, either before a fade-in or
 * when a fade-out ends. The constructor reads an optional modal flag, inflates the indicator
 * layout and starts two endlessly repeating child animations.
 */
package co.selmelio.genesis.ux.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;

import app.util.AppUtils;

/**
 * Every visibility change is faded: a hidden view is made visible before it fades in, and any
 * other visibility is applied only when the fade-out ends.
 */
public class LoadingIndicatorGamepad extends LinearLayout {
    public Context context;
    public boolean modal = false;

    /**
     * Both helpers skip the fading override; the fade runnable and its end actions call them.
     */
    public static void setVisibilityAfterFadeIn(LoadingIndicatorGamepad gamepad, int visibility) {
        gamepad.setVisibilityDirect(visibility);
    }
    public static void setVisibilityAfterFadeOut(LoadingIndicatorGamepad gamepad, int visibility) {
        gamepad.setVisibilityDirect(visibility);
    }

    /**
     * Calling the overridden setVisibility here would post yet another fade and never settle;
     * super applies the value at once.
     */
    private void setVisibilityDirect(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {

        // The change is always posted, even when called on the main thread, so getVisibility still
        // returns the old value right after this call.
        new Handler(Looper.getMainLooper()).post(new FadeVisibilityRunnable(this, visibility));
    }

    public LoadingIndicatorGamepad(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(set, AppUtils.MODAL_ATTRS, 0, 0);
        // Reads index 0 of MODAL_ATTRS; when the attribute is absent the view is not modal and
        // gets no background colour.
        modal = a.getBoolean(0, false);
        a.recycle();

        LoadingIndicatorGamepad.inflate(this.context.getApplicationContext(), R.layout.selmelio_loading_indicator, this);

        if (modal) {
            Log.i("LOADINGINDICATOR", "Setting to modal mode!");
            this.setBackgroundColor(getResources().getColor(R.color.imageButtonBackground, this.context.getTheme()));
        }

        Animation rotateWaves = AnimationUtils.loadAnimation(this.context, R.anim.loading_scale);
        rotateWaves.setRepeatCount(Animation.INFINITE);
        rotateWaves.setRepeatMode(-1);
        rotateWaves.setDuration(1000);
        findViewById(R.id.loadingIndicatorWaves).startAnimation(rotateWaves);

        Animation preAnim = AnimationUtils.loadAnimation(this.context, R.anim.loading_pad);
        preAnim.setDuration(500);
        preAnim.setRepeatCount(Animation.INFINITE);
        preAnim.setRepeatMode(Animation.REVERSE);
        findViewById(R.id.loadingIndicatorPad).startAnimation(preAnim);
    }
}
