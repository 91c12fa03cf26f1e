/*
 * Tests the commands that eGCLI passes through CLIClientBase to a manager. Before each test, a
 * plain HTTP manager starts on a fresh port and account "m" is written for the current system user
 * with admin/secret. Most checks compare the whole printed reply, so any extra or missing line
 * fails them. The last tests cover the failures that happen before or during the exchange, and the
 * same commands over HTTPS.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;

public class ManagerJobsTest extends CLIFixture {

	/**
	 * The port of this test's manager, reused for the extra accounts written in the tests.
	 */
	private int port;

	@Before
	public void startManager() throws Exception {
		port = manager(false);
		account("m", "127.0.0.1", port, false, "admin", "secret", USER, "no");
	}

	@Test
	public void addUserAddsAUserWhoCanThenLogIn() throws Exception {
		// The command name is taken in any case. Adding the same user a second time is refused.
		assertEquals("User alice added successfully\n", eGCLI("AddUser", "-managerid", "m", "-userrole", "Admin", "-userid", "alice", "-password", "pw1", "-expirydate", "12/31/2027"));
		assertEquals("Error: User alice already exists\n", eGCLI("adduser", "-managerid", "m", "-userrole", "Admin", "-userid", "alice", "-password", "pw1", "-expirydate", "12/31/2027"));
		// An account that logs in as the new user proves the manager now accepts its password.
		account("alice", "127.0.0.1", port, false, "alice", "pw1", USER, "no");
		has(eGCLI("ManageComponent", "-managerID", "alice", "-componentname", "c", "-componenttype", "T"), "Component c managed successfully");
	}

	@Test
	public void modifyUserChangesAnExistingUserOnly() throws Exception {
		assertEquals("User admin modified successfully\n", eGCLI("ModifyUser", "-managerid", "m", "-userid", "admin", "-userrole", "Monitor"));
		assertEquals("Error: Unknown user bob\n", eGCLI("ModifyUser", "-managerid", "m", "-userid", "bob", "-userrole", "Monitor"));
	}

	@Test
	public void associateComponentsToUserNeedsKnownComponents() throws Exception {
		eGCLI("ManageComponent", "-managerID", "m", "-componentname", "web1", "-componenttype", "Web");
		// "No" in mixed case passes the yes/no check for -autoassociatetype.
		assertEquals("Components associated to user admin\n", eGCLI("AssociateComponentsToUser", "-managerid", "m", "-userid", "admin", "-componenttype", "Web", "-components", "web1", "-autoassociatetype", "No"));
		// One unknown name in the list fails the whole command, and the reply names that
		// component.
		assertEquals("Error: Unknown component web2\n", eGCLI("AssociateComponentsToUser", "-managerid", "m", "-userid", "admin", "-componenttype", "Web", "-components", "web1,web2"));
	}

	@Test
	public void assignQuickMaintenancePolicyIsRecorded() throws Exception {
		assertEquals("Policy night assigned to web1\n", eGCLI("AssignQuickMaintenancePolicy", "-managerid", "m", "-policyname", "night", "-associatefor", "Component", "-associateelements", "web1"));
	}

	@Test
	public void includeComponentsForTestIsRecorded() throws Exception {
		eGCLI("ManageComponent", "-managerID", "m", "-componentname", "web1", "-componenttype", "Web");
		assertEquals("Test Http included for web1\n", eGCLI("IncludeComponentsForTest", "-managerid", "m", "-componenttype", "Web", "-testname", "Http", "-componentname", "web1"));
	}

	@Test
	public void includeTestsForComponentIsRecorded() throws Exception {
		eGCLI("ManageComponent", "-managerID", "m", "-componentname", "db", "-componenttype", "Oracle");
		// The comma-separated test names are echoed as given.
		assertEquals("Test Sessions,Locks included for db\n", eGCLI("IncludeTestsForComponent", "-managerid", "m", "-componenttype", "Oracle", "-componentname", "db", "-testname", "Sessions,Locks"));
	}

	@Test
	public void manageComponentRefusesAComponentAddedAgain() throws Exception {
		assertEquals("Component web1 managed successfully\n", eGCLI("ManageComponent", "-managerID", "m", "-componentname", "web1", "-componenttype", "Web", "-port", "80"));
		assertEquals("Error: Component web1 already exists\n", eGCLI("ManageComponent", "-managerID", "m", "-componentname", "web1", "-componenttype", "Web"));
	}

	@Test
	public void modifyComponentAppliesTheOldNewPairs() throws Exception {
		eGCLI("ManageComponent", "-managerID", "m", "-componentname", "web1", "-componenttype", "Web", "-hostip", "10.0.0.1", "-port", "80");
		// The old value must match the stored one: the port is 80, so -oldport 81 is refused.
		assertEquals("Error: The port of web1 is not 81\n", eGCLI("ModifyComponent", "-managerID", "m", "-hostip", "10.0.0.1", "-componentname", "web1", "-oldport", "81", "-newport", "8080"));
		// Each old/new key pair changes one field; here the name and the port change together.
		assertEquals("Component web1 modified successfully\n", eGCLI("ModifyComponent", "-managerID", "m", "-hostip", "10.0.0.1", "-oldcomponentname", "web1", "-newcomponentname", "web2", "-oldport", "80", "-newport", "8080"));
		has(eGCLI("ShowComponents", "-managerid", "m", "-componenttype", "Web", "-csvformat", "yes"), "web2,Web,10.0.0.1,8080");
	}

	@Test
	public void modifyGroupIsRecorded() throws Exception {
		assertEquals("Group g1 modified successfully\n", eGCLI("ModifyGroup", "-managerID", "m", "-groupname", "g1", "-associateelements", "web1", "-disassociateelements", "web2"));
	}

	@Test
	public void showComponentsPrintsAnAlignedTableOrCSV() throws Exception {
		// A type with a space, and a second component with no port, to test padding and empty
		// cells. The Oracle component must not appear in the Web server listing.
		eGCLI("ManageComponent", "-managerID", "m", "-componentname", "web1", "-componenttype", "Web server", "-hostip", "10.0.0.1", "-port", "80");
		eGCLI("ManageComponent", "-managerID", "m", "-componentname", "w2", "-componenttype", "Web server", "-hostip", "10.0.0.22");
		eGCLI("ManageComponent", "-managerID", "m", "-componentname", "db", "-componenttype", "Oracle");
		// Each column is as wide as its widest cell plus one space: 15 + 15 + (9 + 1) + (4 + 1) =
		// 45, the dash count. A missing port prints "-". The lower-case type still matches "Web
		// server".
		assertEquals("\nComponent name Component type Host IP   Port \n"
				+ "---------------------------------------------\n"
				+ "web1           Web server     10.0.0.1  80   \n"
				+ "w2             Web server     10.0.0.22 -    \n", eGCLI("ShowComponents", "-managerid", "m", "-componenttype", "web server"));
		// CSV has no padding, and the missing port is an empty field rather than "-".
		assertEquals("Component name,Component type,Host IP,Port\nweb1,Web server,10.0.0.1,80\nw2,Web server,10.0.0.22,\n",
				eGCLI("ShowComponents", "-managerid", "m", "-componenttype", "web server", "-csvformat", "YES"));
	}

	@Test
	public void managerCommandsNeedAnAccountOfTheCurrentUserAndAnAnsweringManager() throws Exception {
		// Without -managerid, nothing is read or sent.
		assertEquals("Improper command. ManagerID is mandatory.\n", eGCLI("ShowComponents", "-componenttype", "Web"));
		assertEquals("none account does not exist.\n", eGCLI("ShowComponents", "-managerid", "none", "-componenttype", "Web"));
		// Port 1 is never contacted, because the other system user's account fails the user check
		// first.
		account("bobs", "127.0.0.1", 1, false, "admin", "secret", "bob", "no");
		assertEquals("Error: Current user authentication failed for this account\n", eGCLI("ShowComponents", "-managerid", "bobs", "-componenttype", "Web"));
		account("wrong", "127.0.0.1", port, false, "admin", "guess", USER, "no");
		// The manager's refusal comes back as reply lines, and CLIClientBase prints them as they
		// are.
		assertEquals("Error: Wrong password for admin\n", eGCLI("ShowComponents", "-managerid", "wrong", "-componenttype", "Web"));
		int closed;
		// Binds a free port and closes it at once, so nothing listens there, the connection fails,
		// and the reply stays null.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		account("down", "127.0.0.1", closed, false, "admin", "secret", USER, "no");
		assertEquals("Problem in communicating with the manager !\n", eGCLI("ShowComponents", "-managerid", "down", "-componenttype", "Web"));
	}

	@Test
	public void managerCommandsRunOverHTTPS() throws Exception {
		// An SSL account with allow-all set to "yes", on a separate HTTPS manager.
		account("s", "localhost", manager(true), true, "admin", "secret", USER, "yes");
		assertEquals("Component web1 managed successfully\n", eGCLI("ManageComponent", "-managerID", "s", "-componentname", "web1", "-componenttype", "Web"));
		// The component has no host or port, so both CSV fields are empty.
		assertEquals("Component name,Component type,Host IP,Port\nweb1,Web,,\n", eGCLI("ShowComponents", "-managerid", "s", "-componenttype", "Web", "-csvformat", "yes"));
	}
}
