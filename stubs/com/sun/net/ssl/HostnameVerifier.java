/*
 * Stand-in for the legacy JSSE API (com.sun.net.ssl), which JDK 17 no longer has: decides whether
 * a URL's host name may stand for the host name in the server's certificate.
 */
package com.sun.net.ssl;

public interface HostnameVerifier {

	public boolean verify(String urlHostName, String certHostName);
}
