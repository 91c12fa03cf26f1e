package com.eg.cli;

//This class is responsible for adding the user to the eG server.

public class AddUser extends CLIClientBase{
  //Default constructor
	public AddUser(){}

	//Constructor, responsible for creating the user
	public AddUser(String[] args){
		// Element, type and action must be set before doExecute, because the constructor runs the
		// request itself.
		this.setArgs(args);
		this.setElement("UserMgmt");
		this.setElementType("User");
		this.setAction("Add");
		this.doExecute();
	}

	//Main method
	public static void main(String a[]){
		//Check the number of input arguments.
		if(a.length < 5){
			System.out.println("Usage > eGCLI AddUser -managerid <Manager ID> -userrole <User role> -userid <User ID> -password <Password> -expirydate <Expiry date [MM/dd/yyyy]> [[-alarmsbymail <Critical/Major/Minor/All> -to <Mail ID1/Mobile number1[,Mail ID2/Mobile number2,...]>][-cc <Mail ID1/Mobile number1[,Mail ID2/Mobile number2,...]][-bcc <Mail ID1/Mobile number1[,Mail ID2/Mobile number2,...]]]");
			return;
		}

		//Instantiate this object.
		new AddUser(a);
	}

	//End of this class.
}
