/*
 * Command-line entry that runs the Modify action on the UserMgmt element, type User, through the
 * shared client base.
 */
package com.eg.cli;

public class ModifyUser extends CLIClientBase {

	public ModifyUser(){}

	public ModifyUser(String args[]){
		setArgs(args);
		setElement("UserMgmt");
		setElementType("User");
		setAction("Modify");
		doExecute();
	}
	public static void main( String args[] ) {
		// Fewer than two arguments cannot hold one flag with its value; the usage text shows the
		// optional role, password, expiry and alarm mail flags.
		if(args.length < 2){
			System.out.println("Usage > eGCLI ModifyUser -managerid <Manager ID> -userid <User ID>"
								+" [-userrole <User role>] [-password <Password>] [-expirydate <Expiry date [MM/dd/yyyy]>]"
								+" [[-alarmsbymail <Critical/Major/Minor/All> -to <Mail ID1/Mobile number1[,Mail ID2/Mobile number2,...]>]"
								+"[-cc <Mail ID1/Mobile number1[,Mail ID2/Mobile number2,...]]"
								+"[-bcc <Mail ID1/Mobile number1[,Mail ID2/Mobile number2,...]]]" );
			return ;
		}
		new ModifyUser(args);
	}
}
