/*
 * Runs when the 125 ms fade-out finishes; only at that point is the requested hidden visibility
 * applied to the view.
 */
package co.selmelio.genesis.ux.loading;

public class FadeOutEndAction implements Runnable {
    public final FadeVisibilityRunnable runnable;
    public FadeOutEndAction(FadeVisibilityRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        LoadingIndicatorGamepad.setVisibilityAfterFadeOut(runnable.gamepad, runnable.visibility);
    }
}
