/*
 * Command-line entry that runs the show action on the Component element, type Agent, through the
 * shared client base.
 */
package com.eg.cli;

public class ShowComponents extends CLIClientBase {

	public ShowComponents(){}


	public ShowComponents(String args[]){
		setArgs(args);
		setElement("Component");
		setElementType("Agent");
		setAction("show");
		doExecute();
	}

	public static void main( String args[] ) {
		// Fewer than two arguments cannot hold one flag with its value, so usage is printed.
		if(args.length < 2){
			System.out.println("Usage > eGCLI ShowComponents -managerid <Manager ID> -componenttype <Component type>"
								+" [-csvformat <yes/no>]" );
			return ;
		}
		new ShowComponents(args);
	}
}
