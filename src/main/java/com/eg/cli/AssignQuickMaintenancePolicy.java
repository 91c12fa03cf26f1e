package com.eg.cli;

//This class is responsible for assigning a Quick maintenance policy to the eG server.

public class AssignQuickMaintenancePolicy extends CLIClientBase{
	//Default constructor
	public AssignQuickMaintenancePolicy(){}

	//Constructor, responsible for assigning the Quick maintenance policy
	public AssignQuickMaintenancePolicy(String[] args){
		// Element, type and action must be set before doExecute, because this constructor sends
		// the request immediately.
		this.setArgs(args);
		this.setElement("MaintenancePolicy");
		this.setElementType("Agent");
		this.setAction("assignPolicy");
		this.doExecute();
	}

	//Main method
	public static void main(String a[]){
		//Check the number of input arguments.
		if(a.length < 4){
			System.out.println("Usage > eGCLI AssignQuickMaintenancePolicy -managerid <manager Id> -policyname <Policy name> -associatefor <Host/Component/Test/Test For Host/Test For component/Test For component type> [-componentsby <Zone/Segment/Service/ComponentType>]  [-zone <Zone name>] [-segment <Segment name>] [-service <Service name>] [-componenttype <Component type>] [-test <Test name>] -associateelements <Elements> [-disassociateelements <Elements>]");
			return;
		}

		//Instantiate this object.
		new AssignQuickMaintenancePolicy(a);
	}

	//End of this class.
}
