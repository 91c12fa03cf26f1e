/*
 * Prints the settings stored in registered account files, either all of them or the one named by
 * -managerID. Each file name loses CLIConfigInfo.suffix, goes to getCredentials, and prints only
 * if isValidCurrentUser accepts it. Settings print as dot-padded label/value lines with pwd and
 * systemuser left out.
 */
package com.eg.cli;

import java.util.ArrayList;
import java.util.List;

public class ShowAccounts {

	public ShowAccounts(){}

	public static void main( String args[] ) {
		boolean showAll = true;
		if(args.length != 0){
			// With arguments, there must be exactly -managerID and a non-empty ID; any other form
			// prints usage.
			if(args.length != 2 || !args[0].equalsIgnoreCase("-managerID") || args[1].length() <= 0){
				System.out.println("USAGE:");
				System.out.println();
				System.out.println("eGCLI ShowAccounts -managerID <managerID>");
				return ;
			} else showAll = false;
		}
		List result = null;
		if(showAll) result = CLIConfigInfo.getRegisteredFile();
		else {
			if(!CLIConfigInfo.isFileExists(args[1])){
				System.out.println();
				System.out.println(args[1]+" account does not exist.");
				return;
			}
			result = new ArrayList();
			// The suffix is added so this single entry has the same form as the entries from
			// getRegisteredFile and is stripped like them below.
			result.add(args[1]+CLIConfigInfo.suffix);
		}

		if(result == null || result.size() == 0) {
			System.out.println("Nothing is Registered.");
		} else {
			System.out.println();
			System.out.println(" ------------------------------------------------ ");
			System.out.println();
			if(showAll) System.out.println("  List of registered accounts and its details : ");
			else System.out.println("  Details of \""+args[1]+"\" : ");
			String filename = null;
			int count = 0;
			for(int j=0;j<result.size();j++){
				filename = (String)result.get(j);
				int extIndex = filename.lastIndexOf(CLIConfigInfo.suffix);
				if(extIndex != -1) filename = filename.substring(0,extIndex);
				ArrayList fileResult = CLIConfigInfo.getCredentials(filename);
				if(fileResult != null && fileResult.size() != 0) {
					// count numbers only accounts that pass this check, so skipped files leave no
					// gaps in the list.
					if(CLIConfigInfo.isValidCurrentUser(fileResult)){
						System.out.println();
						if(showAll) System.out.println("   "+(count+1)+") "+filename);
						count++;
						int i = 0;
						int max = 35;
						String label = "";
						String value = "";
						System.out.println();
						// fileResult alternates label and value, so i steps by two; for example
						// [mgrport, 7077] prints under the label Port.
						while(i < fileResult.size()){
							label = (String)fileResult.get(i);
							value = (String)fileResult.get(i+1);
							if(label.equals("pwd") || label.equals("systemuser")){
								i = i+2;
								continue;
							}

							if(label.equals("mgrip")) label = "Manager IP/Host name";
							else if(label.equals("mgrport")) label = "Port";
							else if(label.equals("eguser") || label.equals("user")) label = "eG Login ID";
							else if(label.equals("allowallusers")) label = "Allow this account for all users";
							else if(label.equals("ssl")) label = "SSL Enabled";

							// Dots pad each label to 35 characters, so "Port" gets 31 dots; a
							// label longer than 35 gets none because rem is negative.
							int rem = max - label.length();
							System.out.print("      "+label);
							int j1=1;
							while(j1<=rem){
								System.out.print(".");
								j1++;
							}
							System.out.println(": "+value);
							i = i+2;
						}
						System.out.println();
					}
				}
			}
			System.out.println();
			System.out.println(" ------------------------------------------------ ");
		}
	}
}
