/*
 * Tests eGDBCLI, which fetches the manager's data by table, test, component state or query and
 * prints it or writes it as a txt, csv or xml file. Before each test, a plain HTTP manager starts,
 * account "d" is written, and eGCLI adds one component named "web 1" and includes the Http test
 * for it, so every query has a row. In the text output the name's space appears as "|space|",
 * while the XML file keeps the plain name.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class EGDBCLITest extends CLIFixture {

	/**
	 * Kept so the loopback test can point a second account at the same manager.
	 */
	private int port;

	@Before
	public void startManager() throws Exception {
		port = manager(false);
		account("d", "localhost", port, false, "admin", "secret", USER, "no");
		eGCLI("ManageComponent", "-managerID", "d", "-componentname", "web 1", "-componenttype", "Web", "-hostip", "10.0.0.1", "-port", "80");
		eGCLI("IncludeComponentsForTest", "-managerid", "d", "-componenttype", "Web", "-testname", "Http", "-componentname", "web 1");
	}

	/**
	 * Runs eGDBCLI in this JVM and returns everything it prints.
	 */
	static String eGDBCLI(String... args) throws Exception {
		return run(() -> eGDBCLI.main(args));
	}

	@Test
	public void eGDBCLIPrintsTheManagersData() throws Exception {
		// The header line comes first, then one comma-separated row per record; fields with no
		// value print as NULL.
		assertEquals("componentname, componenttype, hostip, port, sid, state\nweb|space|1,Web,10.0.0.1,80,NULL,managed\n", eGDBCLI("-managerid", "d", "-tablename", "components"));
		has(eGDBCLI("-managerid", "d", "-test", "Http"), "testname, componentname, componenttype, testtype\nHttp,web|space|1,Web,NULL\n");
		has(eGDBCLI("-managerid", "d", "-compstate", "managed"), "web|space|1");
		has(eGDBCLI("-managerid", "d", "-query", "select * from components where componenttype = 'Web'"), "web|space|1");
		assertEquals("Error: Unknown table nothing\n", eGDBCLI("-managerid", "d", "-tablename", "nothing"));
		has(eGDBCLI("-managerid", "d"), "Improper command. Enter tablename.");
	}

	@Test
	public void eGDBCLIWritesTxtCsvAndXmlFilesIntoBin() throws Exception {
		Path bin = INSTALL.resolve("bin");
		assertEquals("Error: Give filename.\n", eGDBCLI("-managerid", "d", "-tablename", "components", "-format", "xml"));
		// A relative file name is placed under INSTALL/bin, with the format as its extension.
		has(eGDBCLI("-managerid", "d", "-tablename", "components", "-filename", "comps", "-format", "csv"), "FileDir           => " + bin.resolve("comps.csv"));
		// -append true adds the second result below the first, giving the four lines checked next.
		eGDBCLI("-managerid", "d", "-test", "Http", "-filename", "comps", "-format", "csv", "-append", "true");
		assertEquals(Arrays.asList("componentname, componenttype, hostip, port, sid, state", "web|space|1,Web,10.0.0.1,80,NULL,managed",
				"testname, componentname, componenttype, testtype", "Http,web|space|1,Web,NULL"), Files.readAllLines(bin.resolve("comps.csv")));
		// Without -format the file is written as txt: one header line and one row.
		eGDBCLI("-managerid", "d", "-tablename", "components", "-filename", "comps");
		assertEquals(2, Files.readAllLines(bin.resolve("comps.txt")).size());
		eGDBCLI("-managerid", "d", "-test", "Http", "-filename", "http", "-format", "xml");
		has(new String(Files.readAllBytes(bin.resolve("http.xml")), "UTF-8"), "<TEST NAME=\"Http\"><Entry><testname>Http</testname><componentname>web 1</componentname>");
		// An absolute file name is used as given, with only the extension added.
		eGDBCLI("-managerid", "d", "-tablename", "components", "-filename", INSTALL.resolve("full").toString(), "-format", "csv");
		assertEquals(2, Files.readAllLines(INSTALL.resolve("full.csv")).size());
		// A missing folder gives an error that names the full path.
		has(eGDBCLI("-managerid", "d", "-tablename", "components", "-filename", "nodir/comps", "-format", "csv"), "Error: " + bin.resolve("nodir/comps.csv"));
	}

	@Test
	public void eGDBCLIOnTheManagersOwnHostPrintsTheReply() throws Exception {
		String local = InetAddress.getLocalHost().getHostAddress();
		// Runs only when the host's own address is a loopback one; otherwise Assume skips the
		// test.
		Assume.assumeTrue(InetAddress.getByName(local).isLoopbackAddress());
		account("here", local, port, false, "admin", "secret", USER, "no");
		// Even with -filename and xml, the data is expected to come out as printed text.
		assertEquals("testname, componentname, componenttype, testtype\nHttp,web|space|1,Web,NULL\n", eGDBCLI("-managerid", "here", "-test", "Http", "-filename", "f", "-format", "xml"));
	}

	@Test
	public void eGDBCLIRunsOverHTTPS() throws Exception {
		// An HTTPS manager on its own port, with its own component "db".
		account("ds", "localhost", manager(true), true, "admin", "secret", USER, "no");
		eGCLI("ManageComponent", "-managerID", "ds", "-componentname", "db", "-componenttype", "Oracle");
		has(eGDBCLI("-managerid", "ds", "-compstate", "managed"), "db,Oracle,NULL,NULL,NULL,managed");
	}
}
