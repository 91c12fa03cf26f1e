/*
 * Command-line entry that runs the include action on the IncludeExcludeComponents element, type
 * Agent, through the shared client base with the user's arguments.
 */
package com.eg.cli;

public class IncludeComponentsForTest extends CLIClientBase {

	public IncludeComponentsForTest(){}


	public IncludeComponentsForTest(String args[]){
		setArgs(args);
		setElement("IncludeExcludeComponents");
		setElementType("Agent");
		setAction("include");
		doExecute();
	}

	public static void main( String args[] ) {
		// Fewer than two arguments cannot hold one flag with its value, so usage is printed
		// instead.
		if(args.length < 2){
			System.out.println("Usage > eGCLI IncludeComponentsForTest -managerid <Manager ID> -componenttype <Component type>"
								+" [-testtype <Performance/Configuration>] -testname <Test name> -componentname <Component name1[,Component name2,..]>");
			return ;
		}
		new IncludeComponentsForTest(args);
	}
}
