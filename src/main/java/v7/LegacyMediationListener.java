/*
 * Deprecated marker interface with no methods, for legacy mediation.
 */
package v7;

@Deprecated
public interface LegacyMediationListener {}
