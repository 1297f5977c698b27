/*
 * Codes sent as Message.what to CircleProgressAnimator; getMessageTypes supplies the array that
 * handleMessage indexes with that code.
 */
package circleprogress;

import enums.EnumUnboxing;

public final class MessageTypes {

	// message ordinals handled by CircleProgressAnimator
	public static final int START_SPINNING = 0;
	public static final int STOP_SPINNING = 1;
	public static final int SET_VALUE = 2;
	public static final int SET_VALUE_ANIMATED = 3;
	public static final int DRAW_NEXT_FRAME = 4;

	public static int[] getMessageTypes(){
		return EnumUnboxing.values(5);
	}

}
