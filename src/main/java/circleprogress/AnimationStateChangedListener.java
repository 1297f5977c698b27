package circleprogress;

/**
 * Told by CircleProgressAnimator each time the view's animation state changes.
 */
public interface AnimationStateChangedListener {
	void onAnimationStateChanged(AnimationState state);
}
