/*
 * States CircleProgressAnimator switches on to decide how each message is handled.
 */
package circleprogress;

public enum AnimationState {
	IDLE,
	SPINNING,
	END_SPINNING,
	END_SPINNING_START_ANIMATING,
	START_ANIMATING_AFTER_SPINNING,
	ANIMATING
}
