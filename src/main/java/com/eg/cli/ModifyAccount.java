/*
 * Opens the editor for an existing registered account: it checks the argument form, confirms the
 * account file exists, then passes the ID to AccountController in modify mode.
 */
package com.eg.cli;

public class ModifyAccount{

	public ModifyAccount(){}

	public static void main( String args[] ) {
		// Exactly two arguments are accepted, and the first must be -managerID in any case.
		if(args.length != 2 || !args[0].equalsIgnoreCase("-managerID")){
			System.out.println("USAGE:");
			System.out.println();
			System.out.println("eGCLI ModifyAccount -managerID <managerID>");
			return ;
		} 
		
		if(!CLIConfigInfo.isFileExists(args[1])){
			System.out.println();
			System.out.println("Message : Account does not exist with the given ID. Please give correct ID !");
			return;
		}
		
		AccountController objAccountController = new AccountController("modify", args[1]);
		objAccountController.createRegisterWindow();
	}

}
