package com.eg.cli;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The base of the manager commands: sends the element, element type, action and all the arguments
 * to the manager of the account named by -managerid, and prints the manager's answer.
 */
public class CLIClientBase {

	private String args[] = new String[0];
	private String element = "";
	private String elementType = "";
	private String action = "";

	public void setArgs(String args[]) {
		this.args = args;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void doExecute() {
		String managerID = getArgValue("-managerid");
		if(managerID == null) {
			System.out.println("Improper command. ManagerID is mandatory.");
			return;
		}
		ArrayList account = CLIConfigInfo.getCredentials(managerID);
		if(account == null) {
			System.out.println(managerID+" account does not exist.");
			return;
		}
		if(!CLIConfigInfo.isValidCurrentUser(account)) {
			System.out.println("Error: Current user authentication failed for this account");
			return;
		}

		// The password goes encoded, as AccountController.validate sends it.
		Hashtable table = new Hashtable();
		table.put("element", element);
		table.put("elementtype", elementType);
		table.put("action", action);
		table.put("login_id", getValue(account, "eguser"));
		table.put("login_pwd", CLIConfigInfo.oldencrypt(getValue(account, "pwd")));
		table.put("args", eGDBCLI.arrayToString(args, "###"));

		URLConnect con = new URLConnect();
		con.setManagerIP(getValue(account, "mgrip"));
		con.setManagerPort(getValue(account, "mgrport"));
		con.setSSLEnabled(getValue(account, "ssl").equalsIgnoreCase("yes"));
		con.setResource(table);
		con.setServerFile("CLIManagerServlet");
		con.connect();

		ArrayList reply = con.getReply();
		if(reply == null) {
			System.out.println("Problem in communicating with the manager !");
		} else if(((String)reply.get(0)).indexOf("~Hash~") > -1) {
			String csvFormat = getArgValue("-csvformat");
			if(csvFormat != null && csvFormat.equalsIgnoreCase("yes")) new CLIValidator().showInCSVFormat(reply);
			else new CLIValidator().showInTabularFormat(reply);
		} else {
			for(int i = 0; i < reply.size(); i++){
				System.out.println(reply.get(i));
			}
		}
	}

	//The value after the given key, in any case; null when the key is not given.
	private String getArgValue(String key) {
		for(int i = 0; i < args.length - 1; i++){
			if(args[i].equalsIgnoreCase(key)) return args[i + 1];
		}
		return null;
	}

	private String getValue(ArrayList account, String key) {
		int index = account.indexOf(key);
		return index == -1 ? "" : (String)account.get(index + 1);
	}
}
