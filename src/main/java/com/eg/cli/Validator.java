package com.eg.cli;

//Checks the fields of an account.

public class Validator {

	public boolean isValidPort(String port) {
		try {
			int value = Integer.parseInt(port.trim());
			return value >= 1 && value <= 65535;
		} catch(Exception e) {
			return false;
		}
	}

	public boolean isValidUser(String user) {
		return user != null && user.length() > 0;
	}

	public boolean isValidPwd(String pwd) {
		return pwd != null && pwd.length() > 0;
	}

	//The default Manager ID is the manager's IP or host name.
	public boolean isValidMgrID(String mgrID) {
		return mgrID != null && mgrID.matches("[A-Za-z0-9._-]+");
	}

	public boolean isValidSSL(String ssl) {
		return ssl != null && (ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("no"));
	}
}
