package com.eg.cli;

import java.util.ArrayList;
import java.util.List;

public class ShowAccounts {

	public ShowAccounts(){}

	public static void main( String args[] ) {
		boolean showAll = true;
		if(args.length != 0){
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
				int i1 = filename.lastIndexOf(CLIConfigInfo.suffix);
				if(i1 != -1) filename = filename.substring(0,i1);
				ArrayList fileResult = CLIConfigInfo.getCredentials(filename);
				if(fileResult != null && fileResult.size() != 0) {
					if(CLIConfigInfo.isValidCurrentUser(fileResult)){
						System.out.println();
						if(showAll) System.out.println("   "+(count+1)+") "+filename);
						count++;
						int i = 0;
						int max = 35;
						String actualValue = "";
						String data = "";
						System.out.println();
						while(i < fileResult.size()){
							actualValue = (String)fileResult.get(i);
							data = (String)fileResult.get(i+1);
							if(actualValue.equals("pwd") || actualValue.equals("systemuser")){
								i = i+2;
								continue;
							}

							if(actualValue.equals("mgrip")) actualValue = "Manager IP/Host name";
							else if(actualValue.equals("mgrport")) actualValue = "Port";
							else if(actualValue.equals("eguser") || actualValue.equals("user")) actualValue = "eG Login ID";
							else if(actualValue.equals("allowallusers")) actualValue = "Allow this account for all users";
							else if(actualValue.equals("ssl")) actualValue = "SSL Enabled";

							int rem = max - actualValue.length();
							System.out.print("      "+actualValue);
							int j1=1;
							while(j1<=rem){
								System.out.print(".");
								j1++;
							}
							System.out.println(": "+data);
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
