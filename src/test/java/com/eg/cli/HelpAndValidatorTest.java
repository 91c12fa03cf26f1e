/*
 * Tests how eGCLI and Help handle arguments: command names in any case, the command list, one
 * command's usage, and the refusal of unknown commands, unknown keys and bad yes/no values. None
 * of these tests starts a manager; the last checks stop at a missing account.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HelpAndValidatorTest extends CLIFixture {

	@Test
	public void eGCLIPrintsTheCommandListOrOneCommandsHelp() throws Exception {
		// No arguments make eGCLI run as "Help".
		String list = eGCLI();
		has(list, "eGCLI commands", "AssignQuickMaintenancePolicy", "ShowComponents");
		assertEquals(list, eGCLI("HELP"));
		has(eGCLI("help", "showcomponents"), "Usage > eGCLI ShowComponents -managerid <Manager ID>", "Shows the components of a type");
		// A command given with no keys prints its usage instead of running.
		has(eGCLI("ModifyGroup"), "Usage > eGCLI ModifyGroup -managerID <Manager ID> -groupname");
		has(eGCLI("Bogus", "-managerid", "m"), "Invalid command : Bogus", "eGCLI commands");
	}

	@Test
	public void helpPrintsEGDBCLIsTopics() throws Exception {
		has(run(() -> Help.main(new String[] {"egdbcli"})), "eGDBCLI -managerid <Manager ID> -tablename <Table name>", "-format <txt/csv/xml>");
		has(run(() -> Help.main(new String[] {"egdbcli", "Test"})), "Prints the components the test was included for");
		has(run(() -> Help.main(new String[] {"egdbcli", "MonitorHelp"})), "Help MonitorHelp shows the list of topics");
	}

	@Test
	public void eGCLIRefusesAKeyTheCommandDoesNotTakeOrABadYesNoValue() throws Exception {
		String out = eGCLI("ShowComponents", "-managerid", "m", "-componenttype", "Web", "-color", "red");
		has(out, "Invalid key : -color", "Usage > eGCLI ShowComponents");
		// -csvformat is a yes/no key, so "maybe" is refused before any account is read.
		has(eGCLI("ShowComponents", "-managerid", "m", "-componenttype", "Web", "-csvformat", "maybe"), "Invalid value \"maybe\" for -csvformat : give yes or no");
		// Key names match in any case, so "-CSVFormat" passes validation and the command reaches
		// the account check.
		has(eGCLI("ShowComponents", "-managerid", "none", "-componenttype", "Web", "-CSVFormat", "yes"), "none account does not exist.");
		has(eGCLI("AssociateComponentsToUser", "-managerid", "m", "-userid", "u", "-autoassociatetype", "sure"), "Invalid value \"sure\" for -autoassociatetype");
		assertFalse(eGCLI("ShowAccounts", "-MANAGERID", "none").contains("Invalid"));
	}
}
