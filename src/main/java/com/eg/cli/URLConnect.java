package com.eg.cli;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Posts a resource table to one of the manager's servlets, one "key=value" line an entry with the
 * value URL-encoded, and keeps the reply lines.
 */
public class URLConnect {

	private String managerIP, managerPort, serverFile;
	private boolean sslEnabled = false;
	private Hashtable resource = new Hashtable();
	private ArrayList reply = null;

	public void setManagerIP(String managerIP) {
		this.managerIP = managerIP;
	}

	public void setManagerPort(String managerPort) {
		this.managerPort = managerPort;
	}

	public void setSSLEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public void setResource(Hashtable resource) {
		this.resource = resource;
	}

	public void setServerFile(String serverFile) {
		this.serverFile = serverFile;
	}

	//Sends the resource table and waits for the reply; a failed exchange leaves no reply.
	public void connect() {
		reply = null;
		try {
			String protocol = sslEnabled ? "https://" : "http://";
			URL url = new URL(protocol + managerIP + ":" + managerPort + "/final/servlet/com.eg." + serverFile);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setDoOutput(true);
			ArrayList input = new ArrayList();
			for(Enumeration keys = resource.keys(); keys.hasMoreElements();){
				String key = (String)keys.nextElement();
				input.add(key + "=" + URLEncoder.encode((String)resource.get(key), "UTF-8"));
			}
			ConnectionThread thread = new ConnectionThread(con, false, null, input);
			thread.join();
			if(thread.code == HttpURLConnection.HTTP_OK && thread.data.size() > 0) reply = thread.data;
		} catch(Exception e) {
			reply = null;
		}
	}

	//The manager's first reply line, or EXCEPTION when the exchange failed.
	public String getLoginStatus() {
		return reply == null ? "EXCEPTION" : (String)reply.get(0);
	}

	//All the reply lines, or null when the exchange failed.
	public ArrayList getReply() {
		return reply;
	}
}
