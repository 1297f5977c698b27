/*
 * Builds a Volley request queue whose HTTP stack gives every port-443 connection a socket factory
 * that trusts only a CA certificate bundled as a raw resource. It also sets the hostname verifier
 * on those connections. createSslSocketFactory loads that certificate into an empty keystore and
 * builds a trust manager from it. It wraps the trust manager in PinnedTrustManager and returns a
 * TLS socket factory. The factory is rebuilt for each such connection.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import co.selmelio.genesis.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecureNetwork {

    public Context appContext;

    /**
     * Volley's DefaultRetryPolicy arguments: a 5000 ms initial timeout, 3 retries and a backoff
     * multiplier of 1.0, so each retry keeps the same timeout.
     */
    public DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 3, 1.0f);

    public HurlStack sslStack = new HurlStack() {
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // URL.getPort() returns -1 when the URL names no port; the protocol's default port
            // stands for it then. Other ports go through the stock stack unchanged.
            if ((url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) == 443) {
                // The cast assumes that a port-443 URL yields an HTTPS connection.
                HttpsURLConnection connection = (HttpsURLConnection)super.createConnection(url);
                try {
                    connection.setSSLSocketFactory(createSslSocketFactory(SecureNetwork.this));
                    connection.setHostnameVerifier(new FixedHostnameVerifier(SecureNetwork.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return connection;
            } else
                return super.createConnection(url);
        }
    };

    public static SecureNetwork instance;

    public RequestQueue requestQueue;

    public SecureNetwork(Context context)
    {
        // The application context is kept so that the resource lookups in createSslSocketFactory
        // do not hold an activity.
        appContext = context.getApplicationContext();

        // Every request sent through this queue goes through sslStack above.
        requestQueue = Volley.newRequestQueue(appContext, sslStack);
        new LinkedHashMap<>(0, 0.75F, true);
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
    }

    public static SSLSocketFactory createSslSocketFactory(SecureNetwork secureNetwork) throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

        Certificate objCrt;
        InputStream certInput =
                secureNetwork.appContext.getResources().openRawResource(R.raw.cloudflare_ca_crt);

        objCrt = certificateFactory.generateCertificate(certInput);
        // The certificate is fully parsed before the stream is closed.
        certInput.close();

        KeyStore keystore = KeyStore.getInstance("BKS");
        // Loading with a null stream creates an empty keystore; without this, setCertificateEntry
        // would throw.
        keystore.load(null, null);
        // The bundled CA is the only entry, so the trust manager built from it accepts only chains
        // that lead to that CA.
        keystore.setCertificateEntry("ca", objCrt);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keystore);

        // The first trust manager the factory returns is taken as the X509 one.
        X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        TrustManager[] trustManagers = new TrustManager[]{new PinnedTrustManager(secureNetwork, defaultTrustManager)};

        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave the platform defaults; no client
        // certificate is offered.
        sslcontext.init(null, trustManagers, null);
        return sslcontext.getSocketFactory();
    }
}
