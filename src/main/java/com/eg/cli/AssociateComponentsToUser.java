package com.eg.cli;

//This class is responsible for associating components to a user on the eG server.

public class AssociateComponentsToUser extends CLIClientBase{
	//Default constructor
	public AssociateComponentsToUser(){}

	//Constructor, responsible for associating the components.
	public AssociateComponentsToUser(String[] args){
		// Element, type and action must be set before doExecute, which runs the request.
		this.setArgs(args);
		this.setElement("UserMgmt");
		this.setElementType("User");
		this.setAction("UserAssociateComponent");
		this.doExecute();
	}

	//Main method
	public static void main(String a[]){
		//Check the number of input arguments.
		if(a.length < 2){
			System.out.println("Usage > eGCLI AssociateComponentsToUser -managerid <Manager ID> -userid <User ID> -componenttype <Component type> <[-components <Nick name1[,Nick name2,..]/all>] [-autoassociatetype <yes/No>]> ");
			return;
		}

		//Instantiate this object.
		new AssociateComponentsToUser(a);
	}

	//End of this class.
}
