/*
 * Stand-in for the legacy JSSE API (com.sun.net.ssl), which JDK 17 no longer has: the defaults set
 * here are set on javax.net.ssl.HttpsURLConnection, so they apply to every https connection.
 */
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class HttpsURLConnection {

	public static void setDefaultSSLSocketFactory(SSLSocketFactory factory) {
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(factory);
	}

	/*
	 * The JDK asks the verifier only when the certificate does not name the URL's host; the
	 * verifier then gets the common name (CN) of the certificate's subject.
	 */
	public static void setDefaultHostnameVerifier(final HostnameVerifier verifier) {
		javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new javax.net.ssl.HostnameVerifier() {
			public boolean verify(String urlHostName, SSLSession session) {
				try {
					X509Certificate cert = (X509Certificate)session.getPeerCertificates()[0];
					for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
						if (rdn.getType().equalsIgnoreCase("CN")) {
							return verifier.verify(urlHostName, rdn.getValue().toString());
						}
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
	}
}
