/*
 * Choice among no edge, either single edge, or both edges.
 */
package circleprogress;

public enum EdgeMode {
	NONE,
	START,
	END,
	BOTH
}
