/*
 * Command-line entry that runs the includeTests action on the IncludeExcludeComponents element,
 * type Agent, through the shared client base with the user's arguments.
 */
package com.eg.cli;

public class IncludeTestsForComponent extends CLIClientBase {

	public IncludeTestsForComponent(){}


	public IncludeTestsForComponent(String args[]){
		setArgs(args);
		setElement("IncludeExcludeComponents");
		setElementType("Agent");
		setAction("includeTests");
		doExecute();
	}

	public static void main( String args[] ) {
		// Fewer than two arguments cannot hold one flag with its value, so usage is printed
		// instead.
		if(args.length < 2){
			System.out.println("Usage > eGCLI IncludeTestsForComponent -managerid <Manager ID> -componenttype <Component type>"
								+" [-testtype <Performance/Configuration>] -componentname <Component name> -testname <Test name1[,Test name2,..]>");
			return;
		}
		new IncludeTestsForComponent(args);
	}
}
