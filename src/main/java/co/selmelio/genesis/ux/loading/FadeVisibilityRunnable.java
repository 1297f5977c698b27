package co.selmelio.genesis.ux.loading;

import android.widget.LinearLayout;

/**
 * Fades in over 250 ms for VISIBLE and out over 125 ms otherwise; VISIBLE is applied before the
 * fade-in starts, any other requested visibility is applied only in the end action.
 */
public class FadeVisibilityRunnable implements Runnable {
    public final LoadingIndicatorGamepad gamepad;
    public final int visibility;

    public FadeVisibilityRunnable(LoadingIndicatorGamepad gamepad, int visibility) {
        this.gamepad = gamepad;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (visibility == LinearLayout.VISIBLE) {
            if (gamepad.getVisibility() != LinearLayout.VISIBLE) {
                gamepad.setAlpha(0);
                LoadingIndicatorGamepad.setVisibilityAfterFadeIn(gamepad, visibility);
            }
            gamepad.animate()
                    .setDuration(250)
                    .withEndAction(new FadeInEndAction(this))
                    .alpha(1)
                    .start();
        } else {
            gamepad.animate()
                    .setDuration(125)
                    .withEndAction(new FadeOutEndAction(this))
                    .alpha(0)
                    .start();
        }

    }
}
