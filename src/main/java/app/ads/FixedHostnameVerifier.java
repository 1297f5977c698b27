/*
 * Checks a TLS hostname against its session by passing each call to the platform's default
 * HttpsURLConnection verifier; SecureNetwork installs it on port-443 connections.
 */
package app.ads;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class FixedHostnameVerifier implements HostnameVerifier {
    public FixedHostnameVerifier(SecureNetwork secureNetwork) {
    }

    public boolean verify(String hostname, SSLSession session) {
        // Both matches calls compare whole strings, so this is !false && !true, which is false,
        // and the default verifier always runs.
        boolean skipVerification = !"release".matches("admin") && !"release".matches("release");

        if (skipVerification)
            return true;

        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
