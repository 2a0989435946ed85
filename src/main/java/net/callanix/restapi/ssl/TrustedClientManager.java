/*
 * Apache HTTP client whose connection manager is built on first need from the stored path. It
 * sends http to port 80 over plain sockets and https to port 443 through an SSLSocketFactory that
 * trusts the certificates in a BKS key store read from that path. Any failure to read the store
 * becomes an IllegalStateException.
 */
package net.callanix.restapi.ssl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * HTTP client whose https connections trust only the certificates of a BKS trust store.
 */
public class TrustedClientManager extends DefaultHttpClient {

    /**
     * Must match the password the key store file was written with, or load fails.
     */
    private static final String TRUST_STORE_PASSWORD = "wmclient";

    private String trustStorePath;

    public TrustedClientManager(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    /**
     * Called lazily by DefaultHttpClient, after the constructor has set the trust store path.
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", newSslSocketFactory(), 443));
        // SingleClientConnManager keeps one connection, so one instance serves one request at a
        // time.
        return new SingleClientConnManager(getParams(), registry);
    }

    private SSLSocketFactory newSslSocketFactory() {
        try {
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = new FileInputStream(trustStorePath);
            try {
                trusted.load(in, TRUST_STORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            return new SSLSocketFactory(trusted);
        } catch (Exception e) {
            // Wrapping in an unchecked exception lets the failure leave
            // createClientConnectionManager, which declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
