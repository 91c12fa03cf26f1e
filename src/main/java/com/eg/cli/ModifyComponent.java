/*
 * Command-line entry that sets the Component element, Agent type and modify action on the shared
 * client base, then runs it with the user's arguments.
 */
package com.eg.cli;

public class ModifyComponent extends CLIClientBase {

	public ModifyComponent(){}

	public ModifyComponent(String args[]){
		setArgs(args);
		setElement("Component");
		setElementType("Agent");
		setAction("modify");
		doExecute();
	}

	public static void main( String args[] ) {
		// Four arguments are the minimum for two flag/value pairs; with fewer, usage is printed.
		if(args.length < 4){
			// The usage text lists the old/new flag pairs for changing host IP, component name and
			// port; other values are given with their own flags.
			StringBuffer sb = new StringBuffer();
			sb.append("Usage > eGCLI ModifyComponent ");
			sb.append("-managerID <Manager ID> -hostip <Host IP> -componentname <nick name> ");
			sb.append("-componenttype <Component type> ");
			sb	.append("\n");
			sb	.append("To modify host IP ");
			sb	.append("\n");
			sb	.append("\t-oldhostip <Old host IP> -newhostip <New host IP>");
			sb	.append("\n");
			sb.append("\n");
			sb	.append("To modify component name");
			sb	.append("\n");
			sb	.append("\t-oldcomponentname <Old nick name> -newcomponentname <New nick name>");
			sb	.append("\n");
			sb.append("\n");
			sb	.append("To modify Port");
			sb	.append("\n");
			sb	.append("\t-oldport <old port> -newport <New port>");
			sb	.append("\n");
			sb.append("\n");
			sb	.append("To modify other values, please give new values with relevant params ");
			sb	.append("\n");
			System.out.println(sb.toString());
			return;
		}
		new ModifyComponent(args);

	}
}
