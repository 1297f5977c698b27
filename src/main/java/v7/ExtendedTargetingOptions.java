/*
 * Deprecated extension of AdTargetingOptions that adds no methods.
 */
package v7;

@Deprecated
public interface ExtendedTargetingOptions extends AdTargetingOptions {}
