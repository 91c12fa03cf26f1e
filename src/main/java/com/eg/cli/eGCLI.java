package com.eg.cli;

import java.util.Arrays;

/**
 * The start: "eGCLI <Command> [-key value ...]" checks the command and its keys with CLIValidator,
 * then runs the command class's main with the remaining arguments.
 */
public class eGCLI {

	public static void main(String args[]) throws Exception {
		if(args.length == 0) args = new String[] {"Help"};
		CLIValidator validator = new CLIValidator();
		// Command names are taken in any case; "Help <Command>" too.
		for(int i = 0; i < args.length && i < 2; i++){
			String realCommand = validator.getRealCommand(args[i].toLowerCase());
			if(realCommand.length() > 0) args[i] = realCommand;
			if(!args[0].equals("Help")) break;
		}

		if(!validator.isCommandAvailable(args)){
			System.out.println("Invalid command : " + String.join(" ", args));
			System.out.println();
			new Help(new String[] {"Help"});
			return;
		}
		if(args[0].equals("Help") || (args.length == 1 && !validator.getClassWithLessArg().contains(args[0]))){
			new Help(args);
			return;
		}
		if(!validator.isValidCLIArgs(args)){
			if(validator.getInvalidBooleanVal().length() > 0) {
				System.out.println("Invalid value \"" + validator.getInvalidBooleanVal() + "\" for -" + validator.getInvalidKey() + " : give yes or no");
			} else {
				System.out.println("Invalid key : -" + validator.getInvalidKey());
			}
			System.out.println();
			new Help(new String[] {args[0]});
			return;
		}

		String commandArgs[] = Arrays.copyOfRange(args, 1, args.length);
		if(args[0].equals("AddAccount")) AccountController.main(commandArgs);
		else Class.forName("com.eg.cli." + args[0]).getMethod("main", String[].class).invoke(null, (Object)commandArgs);
	}
}
