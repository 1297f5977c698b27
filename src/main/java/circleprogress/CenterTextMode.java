/*
 * Options for what a progress view's center text displays.
 */
package circleprogress;

public enum CenterTextMode {
	TEXT,
	PERCENT,
	VALUE
}
