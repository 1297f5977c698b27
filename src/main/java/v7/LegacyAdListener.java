/*
 * Deprecated marker interface with no methods.
 */
package v7;

@Deprecated
public interface LegacyAdListener {}
