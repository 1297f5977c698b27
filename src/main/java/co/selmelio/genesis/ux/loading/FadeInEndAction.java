/*
 * Runs when the 250 ms fade-in finishes and applies the requested visibility directly, skipping
 * the fading override.
 */
package co.selmelio.genesis.ux.loading;

public class FadeInEndAction implements Runnable {
    public final FadeVisibilityRunnable runnable;
    public FadeInEndAction(FadeVisibilityRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        LoadingIndicatorGamepad.setVisibilityAfterFadeIn(runnable.gamepad, runnable.visibility);
    }
}
