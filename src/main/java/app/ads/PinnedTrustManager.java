/*
 * Wraps a platform X509 trust manager. Before delegating, it checks that the first certificate in
 * a non-empty chain is within its validity dates.
 */
package app.ads;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PinnedTrustManager implements X509TrustManager {
    public final X509TrustManager delegate;

    public PinnedTrustManager(SecureNetwork secureNetwork, X509TrustManager delegate) {
        this.delegate = delegate;
    }

    /**
     * For a non-empty chain, only the leaf's dates are checked and the delegate is not consulted;
     * a null or empty chain goes to the delegate. Exceptions are logged and not rethrown.
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            if (chain != null && chain.length > 0) {
                chain[0].checkValidity();
            } else {
                this.delegate.checkClientTrusted(chain, authType);
            }
        } catch (CertificateException e) {
            Log.w("checkClientTrusted", e.toString());
        }
    }

    /**
     * The leaf date check runs first, then the delegate's full check; any failure is logged and
     * rethrown so the handshake fails.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            if (chain != null && chain.length > 0) {
                chain[0].checkValidity();
            }
            this.delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            Log.w("checkServerTrusted", e.toString());
            throw e;
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
