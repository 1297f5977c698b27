package circleprogress;

/**
 * Only two values, so a switch over this type needs just two cases.
 */
public enum Direction {
	CW,  // clockwise
	CCW  // counter-clockwise
}
