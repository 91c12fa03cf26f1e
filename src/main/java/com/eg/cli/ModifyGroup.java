/*
 * Command-line entry that runs the modify action on the Group element, type Element, through the
 * shared client base.
 */
package com.eg.cli;

public class ModifyGroup extends CLIClientBase {

	public ModifyGroup(){}


	public ModifyGroup(String args[]){
		setArgs(args);
		setElement("Group");
		setElementType("Element");
		setAction("modify");
		doExecute();
	}

	public static void main( String args[] ) {
		// Fewer than four arguments cannot hold two flag/value pairs, so usage is printed.
		if(args.length < 4){
			StringBuffer sb = new StringBuffer();
			sb.append("Usage > eGCLI ModifyGroup ");
			sb.append("-managerID <Manager ID> -groupname <Group name> ");
			sb.append("-associateelements <Elements> -disassociateelements <Elements>");
			sb.append("\n");
			System.out.println(sb.toString());
			return;
		}
		new ModifyGroup(args);

	}

}
