/*
 * X509 trust manager that combines the system default trust managers with ones built from extra
 * key stores. A server chain is accepted when any of them accepts it; client checks and accepted
 * issuers come from the collected list.
 */
package app.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {

  public ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

  public CompositeTrustManager(KeyStore... keyStores) {
    ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();
    try {
      TrustManagerFactory tmf_default = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null key store makes the factory use the system's default trust material, so the system
      // managers come first in the list.
      tmf_default.init((KeyStore)null);
      factories.add(tmf_default);
      for (KeyStore keyStore : keyStores) {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        factories.add(tmf);
      }
    } catch (Exception e) {
      // Any failure to create or initialise a factory surfaces as an unchecked exception from the
      // constructor.
      throw new RuntimeException(e);
    }

    for (TrustManagerFactory tmf : factories)
      for (TrustManager tm : tmf.getTrustManagers())
        if (tm instanceof X509TrustManager)
            trustManagers.add((X509TrustManager)tm);

    // Requiring at least one manager means later get(0) calls and loops always have something to
    // use.
    if (trustManagers.size() == 0)
      throw new RuntimeException("Couldn't find any X509TrustManagers");
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // Client chains are checked only by the first collected manager, normally the system default
    // one.
    trustManagers.get(0).checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	  // Managers are tried in order and the first acceptance returns; each rejection is printed
	  // and the next manager is tried.
	  for (X509TrustManager tm : trustManagers)
		  try {
			  tm.checkServerTrusted(chain, authType);
			  return;
		  } catch (CertificateException e) { //~if not accepted by system TMs, we end up here
			  e.printStackTrace();
		  }
	  // Reached only when every manager rejected the chain; the thrown exception carries no
	  // message or cause.
	  throw new CertificateException();
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    // Issuers from all managers are concatenated in order, so the same certificate can appear more
    // than once.
    ArrayList<X509Certificate> certificates = new ArrayList<X509Certificate>();
    for (X509TrustManager tm : trustManagers)
      certificates.addAll(Arrays.asList(tm.getAcceptedIssuers()));
    return certificates.toArray(new X509Certificate[certificates.size()]);
  }

}
