/*
 * Builds a TLS socket factory whose trust decisions come from CertificateTrustManager, a wrapper
 * around the platform's default X509 trust manager. initializeSession fills an in-memory key store
 * with the certificate byte arrays obtained through b_2.getInstance() and initializes a TLS
 * SSLContext with the wrapper. The wrapper's server check walks the chain towards a self-signed
 * accepted issuer and, unless certificateExpiry is set, checks dates on the way. The other methods
 * read the proxy settings into the public fields and forward to an ICPClientToAppInterface.
 */
package com.philips.icpinterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The Class SSLConnectivity.
 * 
 *        Defines SSLConnectivity Class mapped to JNI. Provides the SSL socket
 *        factory, the certificate handling and the proxy details.
 */
class SSLConnectivity {

	/**
	 * Set only by loadProxyDetails from the http.proxyHost system property; it stays null until
	 * that method finds a non-empty host.
	 */
	public String proxyHost;

	public int proxyPort;

	/**
	 * When true, checkServerTrusted skips the certificate date checks. It starts false, so dates
	 * are checked until setCertificateExpiry(1) is called.
	 */
	public boolean certificateExpiry;

	/**
	 * User Defined TrustManager to use java inbuilt trustManager
	 * functionalities.
	 * 
	 *        Create SSLSocketFactory based on TrustStore details to do ssl
	 *        pining every time
	 */
	public class CertificateTrustManager implements X509TrustManager {
		/** The trust manager. */
		public X509TrustManager trustManager;

		/**
		 * Constructs A Certificate Trust Manager with the given Keys to Use.
		 * The first X509 trust manager of the default factory is used.
		 * 
		 * @param keyStore
		 *            the key store
		 * @throws KeyStoreException
		 *             the key store exception
		 * @throws NoSuchAlgorithmException
		 *             the no such algorithm exception
		 */
		public CertificateTrustManager(KeyStore keyStore)
				throws KeyStoreException, NoSuchAlgorithmException {

			// Initializing the default factory with the given key store makes that store's
			// certificates the accepted issuers of the trust managers it returns.
			TrustManagerFactory customTrustManager = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			customTrustManager.init(keyStore);
			TrustManager trustManagers[] = customTrustManager
					.getTrustManagers();
			// Keeps the first X509TrustManager the factory returns; if there is none, trustManager
			// stays null.
			for (int i = 0; i < trustManagers.length; i++) {
				TrustManager candidate = trustManagers[i];
				if (candidate instanceof X509TrustManager) {
					trustManager = (X509TrustManager) trustManagers[i];
					break;
				}
			}
		}

		/**
		 * checkClientTrusted is an Interface API for SSLSocketFactory. It
		 * delegates to the wrapped trust manager and only prints a failure.
		 * 
		 * @param chain
		 *            the chain
		 * @param authType
		 *            the auth type
		 */
		public void checkClientTrusted(
				final java.security.cert.X509Certificate[] chain,
				final String authType) {
			try {
				trustManager.checkClientTrusted(chain, authType);
			} catch (CertificateException e) {

				e.printStackTrace();
			}
		}

		/**
		 * Trusts the server only if the chain, starting with the server
		 * certificate, links by issuer and signature up to a certificate that
		 * is signed by one of the self-signed accepted issuers. Unless the
		 * certificate expiry flag is set, the chain certificates are also
		 * checked for being expired or not yet valid.
		 * 
		 * @param chain
		 *            the chain
		 * @param authType
		 *            the auth type
		 * @throws CertificateException
		 *             the certificate exception
		 */
		public void checkServerTrusted(
				final java.security.cert.X509Certificate[] chain,
				final String authType) throws CertificateException {

			java.security.cert.X509Certificate[] keys = trustManager
					.getAcceptedIssuers();
			java.util.List<PublicKey> trustedKeys = new java.util.ArrayList<PublicKey>();
			// Only self-signed issuers are kept. Verifying a certificate with its own key succeeds
			// only when it signed itself, so if an intermediate is loaded beside its root, only
			// the root's key is kept.
			for (int i = 0; i < keys.length; i++) {
				try {
					keys[i].verify(keys[i].getPublicKey());
					trustedKeys.add(keys[i].getPublicKey());
				} catch (Exception e) {
					/* Checking the Signature */
				}
			}
			boolean isTrustedByServer = false;
			// A null chain skips the walk and leaves the flag false, so the method throws.
			if (chain != null) {
				// Starts at chain[0], the peer's certificate, and climbs one issuer per step,
				// stopping as soon as a certificate is signed by a kept key.
				for (int j = 0; j < chain.length && !isTrustedByServer; j++) {
					java.security.cert.X509Certificate cert = chain[j];

					// Dates are checked before the signature, so an expired or not-yet-valid
					// certificate reached in the walk fails the whole check.
					if (!certificateExpiry) {
						try {
							cert.checkValidity();
						} catch (Exception e) {
							throw new CertificateException(
									" Exception at CertificateExpiredException or CertificateNotYetValidException"
											+ e);
						}
					}

					for (PublicKey pubKey : trustedKeys) {
						try {
							cert.verify(pubKey);
							isTrustedByServer = true;
							break;
						} catch (Exception e) {
							/* Checking the Signature */
						}
					}
					// The walk continues only while the next certificate issued the current one.
					// Example: for a chain [server, intermediate] with kept root R, at j=0 the
					// server fails against R and isIssuedByNext(chain, 0) confirms the
					// intermediate; at j=1 the intermediate verifies against R.
					if (!isTrustedByServer && !isIssuedByNext(chain, j)) {
						break;
					}
				}
			}
			if (!isTrustedByServer) {
				throw new CertificateException("Not a Trusted Site");
			}

		}

		private boolean isIssuedByNext(
				final java.security.cert.X509Certificate[] chain, int index) {
			// The last certificate has no successor, so the walk stops there.
			if (index + 1 >= chain.length) {
				return false;
			}
			java.security.cert.X509Certificate issuer = chain[index + 1];
			// The next certificate must be named as the current one's issuer and must be a CA;
			// getBasicConstraints() returns -1 for a non-CA certificate.
			if (!chain[index].getIssuerX500Principal().equals(
					issuer.getSubjectX500Principal())
					|| issuer.getBasicConstraints() < 0) {
				return false;
			}
			try {
				chain[index].verify(issuer.getPublicKey());
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/**
		 * Gets the accepted issuers.
		 * 
		 * @return the accepted issuers
		 */
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {

			return trustManager.getAcceptedIssuers();
		}

	}

	/**
	 * Construct and initialize the SSLSocketFactory.
	 * 
	 * @return the SSL socket factory
	 * @throws Exception
	 *             the exception
	 */
	private SSLSocketFactory initializeSession() throws Exception {

		SSLSocketFactory sslSocketFactory = null;
		Exception exception = null;
		try {
			b_2 TM_Obj = b_2.getInstance();
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty key store, which the loop below fills.
			keyStore.load(null, "".toCharArray());
			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			int numCertificateCnt = TM_Obj.getCertificateCount();
			// Each byte array for indexes 0 to getCertificateCount()-1 is parsed as X.509; one
			// parse failure aborts the whole setup.
			for (int i = 0; i < numCertificateCnt; i++) {

				byte[] ins = TM_Obj.getCertificate(i);
				InputStream caInput = new BufferedInputStream(
						new ByteArrayInputStream(ins));
				Certificate ca = cf.generateCertificate(caInput);
				// Aliases are unique per index, such as Certificate0 and Certificate2, so no entry
				// overwrites another.
				String keyAlias = "Certificate" + i;
				keyStore.setCertificateEntry(keyAlias, ca);
			}

			TrustManager[] trustManagers = new TrustManager[] { new CertificateTrustManager(
					keyStore) };

			SSLContext sCtx = SSLContext
					.getInstance("TLS");
			// No key managers are given, so no client certificate is offered; the null
			// SecureRandom leaves the default source in place.
			sCtx.init(null, trustManagers, null);

			sslSocketFactory = sCtx.getSocketFactory();

		} catch (Exception e) {
			// The exception is kept and rethrown after the message, so the caller sees the
			// original failure, and a factory is returned only on full success.
			exception = e;
			System.out.println("SSL Socket Exception Raised");
		}
		if (exception != null) {
			throw exception;
		}
		return sslSocketFactory;
	}

	/**
	 * Load certificates.
	 * 
	 * @param clientToAppInterface
	 *            the client to app interface
	 * @return true, if successful
	 */
	private boolean loadCertificates(ICPClientToAppInterface clientToAppInterface) {
		return clientToAppInterface.loadCertificates();

	}

	/**
	 * Unload certificates.
	 * 
	 * @return true, if successful
	 */
	private boolean unloadCertificates() {

		return b_2.getInstance().unloadCertificates();

	}

	/**
	 * This function is used to load proxy host name and proxy port
	 * 
	 * @return true if a proxy host is set; the proxy host and proxy port are
	 *         then stored in proxyHost and proxyPort respectively.
	 */
	private boolean loadProxyDetails() {
		@SuppressWarnings("all")
		SignOn clientThread = SignOn.getInstance();
		boolean ret = false;
		String proxyURL;
		int proxyPortStr = 0;

		// Reads the standard JVM proxy property; a null or empty value leaves both fields
		// untouched and the method returns false.
		proxyURL = System.getProperty("http.proxyHost");
		if (proxyURL != null && !proxyURL.equals("")) {
			proxyHost = proxyURL;
			// Read the proxy port system property; falls back to 0
			try {
				// Integer.getInteger returns null when http.proxyPort is missing or not a number,
				// and unboxing that null throws, so the catch sets proxyPort to 0. A value of
				// "8080" gives 8080.
				proxyPortStr = Integer.getInteger("http.proxyPort");
				proxyPort = proxyPortStr;
			} catch (Exception e) {
				proxyPort = proxyPortStr;
			}
			ret = true;

		} else

		{
			ret = false;
		}
		return ret;

	}

	/**
	 * This function is used to get the ProxyIP
	 * 
	 * @return the value of the proxy host.
	 */
	private String proxyIP() {
		return proxyHost;

	}

	/**
	 * This function is used to get the Proxy Port
	 * 
	 * @return the value of the proxy port.
	 */
	private int proxyPort() {
		return proxyPort;

	}

	/**
	 * This function is used to set whether the certificate validity check is
	 * skipped.
	 * 
	 * @param flag
	 *            1 to skip the validity check of the certificates, any other
	 *            value to check it.
	 */
	private void setCertificateExpiry(int flag) {
		// Only exactly 1 disables the date checks; 0, 2 or -1 all keep them on.
		if (flag == 1) {
			certificateExpiry = true;
		} else {
			certificateExpiry = false;
		}

	}

	/**
	 * Any exception from checkNetworkState reaches the caller; SignOn's implementation rethrows
	 * its checked exception unchanged.
	 */
	private void checkNetworkSate(ICPClientToAppInterface clientToAppInterface)
			throws Exception {
		clientToAppInterface.checkNetworkState();
	}

}
