/*
 * Host name checks for the com.sun.net.ssl HostnameVerifier interface. The session form defers to
 * the default HttpsURLConnection verifier, and the string form accepts a non-null URL host that
 * equals the certificate host, ignoring case.
 */
package com.eg.cli;

import com.sun.net.ssl.HostnameVerifier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {

	public boolean verify(String urlHostName, SSLSession sslSession)
	{
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, sslSession);
	}

	public boolean verify(String urlHostName, String certHostName)
	{
		return urlHostName != null && urlHostName.equalsIgnoreCase(certHostName);
	}
}
