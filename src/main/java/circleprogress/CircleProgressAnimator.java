/*
 * Drives a CircleProgressView's value animation and spinning as a Handler on the main looper,
 * holding the view only weakly so messages for a discarded view are dropped. handleMessage
 * switches first on the view's state field R and then on the message code, writing the view's
 * fields directly and reporting each state change to view.S when it is set. Frames run as a loop
 * of DRAW_NEXT_FRAME messages that each handler reschedules, and the timing fields carry values
 * from a setup method to the frames after it.
 */
package circleprogress;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import at.grabner.circleprogress.CircleProgressView;

import enums.EnumUnboxing;

import java.lang.ref.WeakReference;

public class CircleProgressAnimator extends Handler {

	public final WeakReference<CircleProgressView> viewRef;
	public TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
	public TimeInterpolator easeInOutInterpolator = new AccelerateDecelerateInterpolator();

	/**
	 * Set at the start of every message; each reschedule waits view.O minus the time spent since
	 * then, so with view.O at 16 and 3 ms of work the next frame comes in 13 ms, and Handler sends
	 * a negative delay at once.
	 */
	public long lastMessageTime = 0;

	public long lastFrameTime;

	// value of view.I when the current transition started
	public float startValue;


	/**
	 * Divisor in milliseconds that turns elapsed time into a 0 to 1 fraction for spinning
	 * transitions; with view.J 270, view.L 10 and view.O 16, startSpinning gives 270 / 10 * 16 * 2
	 * = 864.
	 */
	public double rotationSpeed;

	public long animationStartTime;


	/**
	 * Divides time since animationStartTime by view.N, caps it at 1, eases it, and sets view.C
	 * between view.E and view.D; returns true once the cap is reached. With E 20, D 80 and half
	 * the time passed, the ease gives 0.5 and C becomes 50.
	 */
	public final boolean updateAnimation(CircleProgressView view){
		// calculate the percentage of the start&stop time
		float animationPassedPercent = (float) ((System.currentTimeMillis() - animationStartTime) / view.N);
		if (animationPassedPercent > 1) animationPassedPercent = 1f;

		// calculate the course of the animation (progress) by the passed percentage (animationPassedPercent)
		float animationProgressPercent = easeInOutInterpolator.getInterpolation(animationPassedPercent);


		view.C = (animationProgressPercent * (view.D - view.E)) + view.E;
		return (animationPassedPercent >= 1);

	}

	/**
	 * Used when an animated value arrives while spinning: the value will animate from 0 to
	 * msg.obj[1], which must be a float array, and the current view.I becomes startValue for the
	 * decay.
	 */
	public final void beginEndSpinning(CircleProgressView view, Message msg) {
		view.R = AnimationState.END_SPINNING_START_ANIMATING;
		if (view.S != null) view.S.onAnimationStateChanged(view.R);
		view.E = 0;
		view.D = ((float[]) msg.obj)[1];
		lastFrameTime = System.currentTimeMillis();
		startValue = view.I;
		sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
	}

	/**
	 * Jumps without animation: msg.obj[0] becomes both view.C and view.D, the old view.D moves to
	 * view.E, and the view is redrawn at once with no frame scheduled.
	 */
	public final void setIdle(Message msg, CircleProgressView view) {

		view.E = view.D;
		view.C = view.D = ((float[]) msg.obj)[0];
		view.R = AnimationState.IDLE;
		if (view.S != null) view.S.onAnimationStateChanged(view.R);
		view.invalidate();
	}

	public final void startSpinning(CircleProgressView view) {

		view.R = AnimationState.SPINNING;
		if (view.S != null) view.S.onAnimationStateChanged(view.R);

		// Scales view.C by 360 / view.F; for example F 100 and C 25 give 90.
		view.I = 360f / view.F * view.C;
		view.K = view.I;


		lastFrameTime = System.currentTimeMillis();

		startValue = view.I;
		rotationSpeed = (view.J / view.L) * view.O * 2f;


		sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME,
				view.O
						- (SystemClock.uptimeMillis() - lastMessageTime));
	}

	/**
	 * Recomputes rotationSpeed from the current view.I rather than view.J and restarts the timing;
	 * callers set the state themselves.
	 */
	public final void endSpinning(CircleProgressView view){
		// calculate the duration of the transition from the current position and the spin speed
		rotationSpeed = (view.I / view.L) * view.O * 2f;

		lastFrameTime = System.currentTimeMillis();
		startValue = view.I;
	}


	@Override
	public void handleMessage(final Message msg) {

		CircleProgressView view = viewRef.get();
		if (view == null) return;

		// msg.what must be a valid index into that array.
		final int msgID = MessageTypes.getMessageTypes()[msg.what];

		if (msgID == 5) this.removeMessages(MessageTypes.DRAW_NEXT_FRAME);

		lastMessageTime = SystemClock.uptimeMillis();

		// Messages a state does not list are ignored, such as STOP_SPINNING while IDLE.
		switch (view.R) {
			case IDLE:
				switch (EnumUnboxing.ordinal(msgID)) {
					case MessageTypes.SET_VALUE:
						setIdle(msg, view);
						break;

					// Animates from msg.obj[0] to msg.obj[1]; only the first frame is scheduled
					// here, later frames schedule themselves.
					case MessageTypes.SET_VALUE_ANIMATED:
						float[] valueAndStart = (float[]) msg.obj;

						view.E = valueAndStart[0];
						view.D = valueAndStart[1];
						animationStartTime = System.currentTimeMillis();

						view.R = AnimationState.ANIMATING;
						if (view.S != null) view.S.onAnimationStateChanged(view.R);
						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
						break;

					case MessageTypes.DRAW_NEXT_FRAME:
						// stop future animations
						this.removeMessages(MessageTypes.DRAW_NEXT_FRAME);
						break;

					case MessageTypes.START_SPINNING:
						startSpinning(view);
						break;
				}
				break;

			case ANIMATING:
				switch (EnumUnboxing.ordinal(msgID)) {
					case MessageTypes.DRAW_NEXT_FRAME:
						boolean finished = updateAnimation(view);
						// When done, view.C snaps to view.D and the state becomes IDLE; the frame
						// still sent below reaches the IDLE branch, which removes pending frames
						// and ends the loop.
						if (finished) {
							view.R = AnimationState.IDLE;
							if (view.S != null) view.S.onAnimationStateChanged(view.R);
							view.C = view.D;
						}
						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
						view.invalidate();
						break;
					case MessageTypes.SET_VALUE:
						setIdle(msg, view);
						break;
					case MessageTypes.START_SPINNING:
						startSpinning(view);
						break;
					case MessageTypes.SET_VALUE_ANIMATED:
						float[] valueAndStart2 = (float[]) msg.obj;

						// Retargets mid-animation from the current view.C without scheduling a
						// frame, since the running loop already has one pending.
						animationStartTime = System.currentTimeMillis();
						view.E = view.C;
						view.D = valueAndStart2[1];
						break;
				}
				break;

			case SPINNING:
				switch (EnumUnboxing.ordinal(msgID)) {
					// Each frame moves view.I from startValue toward view.J over rotationSpeed ms,
					// snaps once within 1, and advances view.K by view.L, wrapping to 0 past 360.
					case MessageTypes.DRAW_NEXT_FRAME:
						// calculate the remaining difference to view.J
						float remaining = view.I - view.J;

						// calculate the passed time percentage (normalized)
						float passedTimePercent = (float) ((System.currentTimeMillis() - lastFrameTime) / rotationSpeed);
						if (passedTimePercent > 1) passedTimePercent = 1f;
						// use the decelerateInterpolator to calculate the transition
						float interpolation = decelerateInterpolator.getInterpolation(passedTimePercent);
						// if there is only a small difference left -> set the target value
						if (Math.abs(remaining) < 1) {
							view.I = view.J;
						} else {

							// move from startValue towards view.J
							if(view.I < view.J){
								float diff = ((startValue - view.J) * interpolation);
								view.I = startValue - diff;
							}else{
								view.I = startValue - ((startValue - view.J) * interpolation);
							}

						}
						// add the spinning count to the rotation value
						view.K += view.L;

						// keep the rotation within 360 degrees
						if (view.K > 360f) view.K = 0f;

						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
						view.invalidate();
						break;
					case MessageTypes.STOP_SPINNING:
						// State is set before endSpinning so the next frame takes the END_SPINNING
						// branch.
						view.R = AnimationState.END_SPINNING;
						endSpinning(view);
						if (view.S != null) view.S.onAnimationStateChanged(view.R);

						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));

						break;
					case MessageTypes.SET_VALUE:
						setIdle(msg, view);
						break;
					case MessageTypes.SET_VALUE_ANIMATED:
						beginEndSpinning(view, msg);
						break;
				}
				break;

			case END_SPINNING:
				switch (EnumUnboxing.ordinal(msgID)) {
					case MessageTypes.SET_VALUE_ANIMATED:
						beginEndSpinning(view, msg);
						break;
					case MessageTypes.SET_VALUE:
						setIdle(msg, view);
						break;
					case MessageTypes.START_SPINNING:
						// Returns to spinning without resetting startValue or rotationSpeed.
						view.R = AnimationState.SPINNING;
						if (view.S != null) view.S.onAnimationStateChanged(view.R);
						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
						break;
					case MessageTypes.DRAW_NEXT_FRAME:
						// calculate the passed time percentage (normalized)
						float passedTimePercent = (float) ((System.currentTimeMillis() - lastFrameTime) / rotationSpeed);
						if (passedTimePercent > 1) passedTimePercent = 1f;
						// use the decelerateInterpolator to lower the value from startValue to zero
						float interpolation = 1 - decelerateInterpolator.getInterpolation(passedTimePercent);
						// With startValue 200 and half of rotationSpeed elapsed, the decelerate
						// ease gives 0.75 and view.I becomes 50.
						view.I = startValue * interpolation;
						// add the spinning count to the rotation value
						view.K += view.L;
						// Below 0.01 the state becomes IDLE, and the next frame stops the loop
						// there.
						if (view.I < 0.01f) {
							view.R = AnimationState.IDLE;
							if (view.S != null) view.S.onAnimationStateChanged(view.R);
						}

						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
						view.invalidate();
						break;
				}
				break;
			case END_SPINNING_START_ANIMATING:
				switch (EnumUnboxing.ordinal(msgID)) {
					case MessageTypes.START_SPINNING:
						view.P = false;
						startSpinning(view);
						break;
					case MessageTypes.SET_VALUE:
						view.P = false;
						setIdle(msg, view);
						break;
					case MessageTypes.SET_VALUE_ANIMATED:
						float[] valueAndStart2 = (float[]) msg.obj;

						view.E = 0;
						view.D = valueAndStart2[1];
						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
						break;
					// Until view.K passes 360, view.I decays; on that pass view.P is set, timing
					// restarts and listeners get START_ANIMATING_AFTER_SPINNING without view.R
					// changing. From then view.K stays at 360, updateAnimation moves view.C from 0
					// toward view.D, and once view.I drops below 0.1 the state becomes ANIMATING,
					// where later frames finish the value animation.
					case MessageTypes.DRAW_NEXT_FRAME:
						// lower the value while it is above view.J
						if (view.I > view.J && !view.P) {
							float passedTimePercent = (float) ((System.currentTimeMillis() - lastFrameTime) / rotationSpeed);
							if (passedTimePercent > 1) passedTimePercent = 1f;
							float interpolation = 1 - decelerateInterpolator.getInterpolation(passedTimePercent);
							view.I = startValue * interpolation;
						}

						// add the spinning count
						view.K += view.L;

						// last spinning round
						if (view.K > 360f && !view.P) {
							animationStartTime = System.currentTimeMillis();
							view.P = true;
							endSpinning(view);
							// send listeners state updates
							AnimationStateChangedListener changedListener = view.S;
							if (changedListener != null) {
								changedListener.onAnimationStateChanged(AnimationState.START_ANIMATING_AFTER_SPINNING);
							}
						}

						// during the last spinning round -> animate the value and lower view.I from startValue
						if (view.P) {

							view.K = 360f;

							view.I -= view.L;

							updateAnimation(view);

							float passedTimePercent = (float) ((System.currentTimeMillis() - lastFrameTime) / rotationSpeed);
							if (passedTimePercent > 1) passedTimePercent = 1f;
							float interpolation = 1 - decelerateInterpolator.getInterpolation(passedTimePercent);
							view.I = startValue * interpolation;
						}

						if (view.I < 0.1) {
							view.R = AnimationState.ANIMATING;
							if (view.S != null) view.S.onAnimationStateChanged(view.R);
							view.invalidate();
							view.P = false;
							view.I = view.J;
						} else {
							view.invalidate();
						}
						sendEmptyMessageDelayed(MessageTypes.DRAW_NEXT_FRAME, view.O - (SystemClock.uptimeMillis() - lastMessageTime));
						break;
				}
				break;
		}
	}


	/**
	 * Binds to the main looper so messages run on the UI thread, where the view's fields are drawn
	 * and invalidate is called.
	 */
	public CircleProgressAnimator(CircleProgressView view) {
		super(view.getContext().getMainLooper());
		viewRef = new WeakReference<>(view);
	}
}
