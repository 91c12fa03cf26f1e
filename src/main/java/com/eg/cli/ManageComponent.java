/*
 * Command-line entry that sets the Component element, Agent type and manage action on the shared
 * client base, then runs it with the user's arguments.
 */
package com.eg.cli;

public class ManageComponent extends CLIClientBase {

	public ManageComponent(){}


	public ManageComponent(String args[]){
		setArgs(args);
		setElement("Component");
		setElementType("Agent");
		setAction("manage");
		doExecute();
	}

	public static void main( String args[] ) {
		
		// Four arguments are the minimum for two flag/value pairs; with fewer, the usage text
		// built below is printed.
		if(args.length < 4){
			StringBuffer sb = new StringBuffer();
			sb.append("Usage > eGCLI ManageComponent ");
			sb.append("-managerID <Manager ID>  -componentname <nick name> ");
			sb.append("-componenttype <Component type> ");
			sb.append("\n");
			sb.append("[-port <Port>] ");
			sb.append("\n");
			sb.append("[-sid <SID>] ");
			sb.append("\n");
			System.out.println(sb.toString());
			return;
		}
		new ManageComponent(args);

	}
}
