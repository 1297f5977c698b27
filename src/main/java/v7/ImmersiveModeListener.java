/*
 * Callback told whether immersive mode should now be used.
 */
package v7;

public interface ImmersiveModeListener {
    void onImmersiveModeUpdated(boolean shouldUseImmersiveMode);
}
