/*
 * SSL socket factory for the HTTP client. Its sockets come from its own TLS SSLContext,
 * initialised with a CompositeTrustManager over the given trust store, instead of from the
 * superclass.
 */
package app.net;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import app.ssl.CompositeTrustManager;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 
 * A factory for creating SSL sockets which can use custom SSL key stores.
 */
public class KeyStoreSslSocketFactory extends SSLSocketFactory {

  /**
   * Initialised before the constructor body; SSLContext.getInstance can throw
   * NoSuchAlgorithmException, which the constructor declares.
   */
  public SSLContext sslContext = SSLContext.getInstance("TLS");

  public KeyStoreSslSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException,
      KeyStoreException, UnrecoverableKeyException {
    super(trustStore);

    // Null key managers and a null SecureRandom select the JSSE defaults.
    sslContext.init(null, new TrustManager[] {new CompositeTrustManager(trustStore)}, null);
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }

  @Override
  public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }
}
