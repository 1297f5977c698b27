/*
 * Wraps each cap choice with the android Paint.Cap it applies, held in cap.
 */
package circleprogress;

import android.graphics.Paint;

public enum StrokeCap {
	BUTT (Paint.Cap.BUTT),
	ROUND(Paint.Cap.ROUND),
	SQUARE(Paint.Cap.SQUARE);

	public final Paint.Cap cap;

	StrokeCap(final Paint.Cap cap) {
		this.cap = cap;
	}
}
