/*
 * Mediation server parameter type that adds nothing to its base class.
 */
package v6;

import com.google.ads.mediation.MediationServerParameters;

public final class ServerParameters extends MediationServerParameters {}
