/*
 * Placement options for text relative to a progress view.
 */
package circleprogress;

public enum TextAlignment {
	TOP,
	BOTTOM,
	LEFT_TOP,
	RIGHT_TOP,
	LEFT_BOTTOM,
	RIGHT_BOTTOM
}
