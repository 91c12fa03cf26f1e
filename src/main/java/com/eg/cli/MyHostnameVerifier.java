package com.eg.cli;

import com.sun.net.ssl.HostnameVerifier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {

	public boolean verify(String urlHostName, SSLSession sslSessions)
	{
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, sslSessions);
	}

	public boolean verify(String urlHostName, String sslSessions)
	{
		return urlHostName != null && urlHostName.equalsIgnoreCase(sslSessions);
	}
}
