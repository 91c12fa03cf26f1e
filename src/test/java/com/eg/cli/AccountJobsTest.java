/*
 * Tests the account commands: adding, modifying, showing and deleting accounts, AccountValidator,
 * RegisterCLI, and reading account files back. Paths that open a window and end in System.exit run
 * in a child JVM through WindowDriver. Its script steps set a field by index, leave a field, click
 * a button, pick a radio button, or print all fields as "FIELDS:" lines. The other commands run in
 * this JVM, with their output captured. Every test shares one INSTALL folder, and account()
 * overwrites a file of the same ID, so reusing an ID across tests is harmless.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class AccountJobsTest extends CLIFixture {

	@Test
	public void addAccountChecksEachFieldAndTheLoginThenWritesTheAccount() throws Exception {
		// A plain HTTP manager; the accounts below point at its port.
		int port = manager(false);
		// An existing "taken" account, so that choosing that ID makes the duplicate-ID check fire.
		account("taken", "127.0.0.1", port, false, "admin", "secret", USER, "no");
		// The link points into the "gone" folder, which is never created, so writing the account
		// "unwritable" fails and produces the write-error dialog.
		Files.createSymbolicLink(INSTALL.resolve("account/unwritable.account"), INSTALL.resolve("gone/unwritable.account"));
		// Leaving field 0 is expected to copy the IP into field 4, the manager ID. Port 70000 is
		// above 65535. Each VALIDATE after that meets one fault: the wrong password, the taken ID
		// or the unwritable file. CLEAR then empties all five fields, and the last VALIDATE
		// succeeds.
		String out = child("com.eg.cli.WindowDriver", "com.eg.cli.eGCLI", "addaccount", "--",
				"set:0:127.0.0.1", "leave:0", "fields", "set:1:70000", "click:VALIDATE",
				"set:1:" + port, "set:2:admin", "set:3:wrong", "set:4:taken", "click:VALIDATE",
				"set:4:new1", "click:VALIDATE", "click:CLEAR", "fields",
				"set:0:127.0.0.1", "set:1:" + port, "set:2:admin", "set:3:secret", "set:4:unwritable", "click:VALIDATE",
				"set:4:new1", "radio:3", "click:VALIDATE");
		// has() checks only that each part occurs somewhere, not their order, so the dialogs may
		// appear in any sequence.
		has(out, "FIELDS: [127.0.0.1] [] [] [] [127.0.0.1]", "DIALOG: Please enter the valid 'Port'", "DIALOG: Error while writing the credential to the file.",
				"DIALOG: Manager ID already exist, please enter new one", "DIALOG: Wrong password for admin",
				"FIELDS: [] [] [] [] []", "DIALOG: Registered Successfully.\nexit 0");
		// getCredentials decodes eguser, pwd, systemuser and allowallusers, so the plain values
		// are compared. The order shows the key order the file is written in.
		assertEquals(Arrays.asList("mgrip", "127.0.0.1", "mgrport", "" + port, "ssl", "no", "eguser", "admin", "pwd", "secret",
				"systemuser", USER, "allowallusers", "no"), CLIConfigInfo.getCredentials("new1"));
		// The password must appear only in its encoded form in the raw file.
		assertFalse(new String(Files.readAllBytes(INSTALL.resolve("account/new1.account"))).contains("secret"));
	}

	@Test
	public void modifyAccountIsOnlyForItsOwnUserAndMovesTheAccountToANewID() throws Exception {
		// HTTPS; "localhost" matches the certificate's DNS name, which the fixture's keystore both
		// serves and trusts.
		int port = manager(true);
		account("mod1", "localhost", port, true, "admin", "secret", USER, "no");
		account("bobs", "localhost", port, true, "admin", "secret", "bob", "no");
		// This account belongs to another system user, so the command stops at the user check
		// before any window opens.
		has(child("com.eg.cli.eGCLI", "ModifyAccount", "-managerID", "bobs"), "Current user authentication failed for this account");
		// The first FIELDS line shows the stored values, decoded, password included. Picking the
		// existing ID "bobs" is refused, and "mod2" is accepted.
		String out = child("com.eg.cli.WindowDriver", "com.eg.cli.eGCLI", "ModifyAccount", "-managerID", "mod1", "--",
				"fields", "set:1:" + port, "set:4:bobs", "click:VALIDATE", "set:4:mod2", "click:VALIDATE");
		has(out, "FIELDS: [localhost] [" + port + "] [admin] [secret] [mod1]", "DIALOG: Manager ID already exist, please enter new one",
				"DIALOG: Registered Successfully.\nexit 0");
		// A new ID moves the account: the old file must be gone.
		assertFalse(CLIConfigInfo.isFileExists("mod1"));
		// Index 5 is the value of ssl (mgrip, ip, mgrport, port, ssl, value), so the untouched SSL
		// choice survives the move.
		assertEquals("yes", CLIConfigInfo.getCredentials("mod2").get(5));
	}

	@Test
	public void showAccountsListsOnlyTheCurrentUsersAccountsWithoutPassword() throws Exception {
		account("show1", "10.0.0.1", 7077, false, "admin", "secret", USER, "no");
		account("show2", "10.0.0.2", 7077, true, "ops", "secret", "bob", "yes");
		// Owned by another system user without allow-all, so ShowAccounts must hide it. show2 is
		// listed because its allow-all value is "yes".
		account("show3", "10.0.0.3", 7077, false, "hidden", "secret", "bob", "no");
		String all = eGCLI("ShowAccounts");
		has(all, "eG Login ID........................: admin", "eG Login ID........................: ops", "10.0.0.2");
		assertFalse(all.contains("hidden") || all.contains("secret"));
		// The command name and -managerID are taken in any case.
		has(eGCLI("showaccounts", "-managerID", "show2"), "Details of \"show2\"", "Allow this account for all users...: yes");
		has(eGCLI("ShowAccounts", "-managerID", "none"), "none account does not exist.");
	}

	@Test
	public void deleteAccountDeletesOnlyWhatTheCurrentUserMay() throws Exception {
		account("del1", "10.0.0.1", 7077, false, "admin", "secret", USER, "no");
		account("del2", "10.0.0.1", 7077, false, "admin", "secret", "bob", "no");
		// The comma-separated IDs are handled one by one, so a missing or foreign ID does not stop
		// the others.
		String out = eGCLI("DeleteAccount", "-managerID", "del1,gone,del2");
		has(out, "del1 deleted successfully.", "gone account does not exist.", "del2 account not deleted properly.");
		assertFalse(CLIConfigInfo.isFileExists("del1"));
		assertTrue(CLIConfigInfo.isFileExists("del2"));
	}

	@Test
	public void accountValidatorChecksTheDetailsAndTheLogin() throws Exception {
		int port = manager(false);
		account("val0", "127.0.0.1", port, false, "admin", "secret", USER, "no");
		// AccountValidator takes the password already encoded, so the test passes oldencrypt
		// output. "1:2" is a colon-separated value that is not the encoding of "secret".
		String pwd = CLIConfigInfo.oldencrypt("secret");
		assertEquals("true\n", run(() -> AccountValidator.main(new String[] {"add", "127.0.0.1", "" + port, "admin", pwd, "no", "val1"})));
		assertEquals("Wrong password for admin\n", run(() -> AccountValidator.main(new String[] {"add", "127.0.0.1", "" + port, "admin", "1:2", "no", "val1"})));
		assertEquals("Please enter the valid Port\n", run(() -> AccountValidator.main(new String[] {"add", "127.0.0.1", "0", "admin", pwd, "no", "val1"})));
		assertEquals("Please enter 'yes/no' for SSL Enabled option\n", run(() -> AccountValidator.main(new String[] {"add", "127.0.0.1", "" + port, "admin", pwd, "on", "val1"})));
		// "a/b" fails Validator.isValidMgrID, whose pattern allows only letters, digits, dot,
		// underscore and hyphen.
		assertEquals("Special characters are not allowed in 'Manager ID'\n", run(() -> AccountValidator.main(new String[] {"add", "127.0.0.1", "" + port, "admin", pwd, "no", "a/b"})));
		assertEquals("Manager ID already exist\n", run(() -> AccountValidator.main(new String[] {"add", "127.0.0.1", "" + port, "admin", pwd, "no", "val0"})));
		// The ID that "add" refuses as existing is accepted for "modify".
		assertEquals("true\n", run(() -> AccountValidator.main(new String[] {"modify", "127.0.0.1", "" + port, "admin", pwd, "no", "val0"})));
	}

	@Test
	public void registerCLIWritesTheManagersAccountFileForEGDBCLI() throws Exception {
		// A fresh folder under INSTALL given as -targetpath, so the file lands where the test can
		// read it.
		File target = Files.createTempDirectory(INSTALL, "register").toFile();
		// The values typed before CLEAR must not survive it. OK then writes a file named after the
		// IP; with radio 0 picked, it is expected to hold ssl#yes.
		String out = child("com.eg.cli.WindowDriver", "com.eg.cli.RegisterCLI", "-ccf", "-targetpath", target.toString(), "--",
				"set:0:10.1.2.3", "set:1:7077", "click:CLEAR", "fields",
				"set:0:127.0.0.1", "set:1:7077", "set:2:admin", "set:3:secret", "radio:0", "click:OK");
		has(out, "FIELDS: [] [] [] []", "exit 0");
		// This format differs from an account file made by AddAccount. It starts with an empty
		// line, uses the key "user" rather than "eguser", and has no systemuser or allowallusers
		// entry; only the password is encoded.
		assertEquals(Arrays.asList("", "mgrip#127.0.0.1", "mgrport#7077", "user#admin", "pwd#" + CLIConfigInfo.oldencrypt("secret"), "ssl#yes"),
				Files.readAllLines(new File(target, "127.0.0.1.account").toPath()));
	}

	@Test
	public void accountFilesReadBackDecodedAndOnlyForTheirUsers() throws Exception {
		// The '#' survives because getCredentials splits only at the first '#'. The 'z' bytes
		// overflow: at index 42, (byte)(124 - 122 + 42*3) = (byte)128 = -128. Decoding gives 124 +
		// 128 + 126 = 378, and (byte)378 = 122 = 'z', so the byte wrap cancels out.
		String odd = "p#:ss word " + "z".repeat(100);
		assertEquals(odd, CLIConfigInfo.olddecrypt(CLIConfigInfo.oldencrypt(odd)));
		account("own", "h", 1, false, "admin", odd, USER, "no");
		// Index 9 is the value of pwd.
		assertEquals(odd, CLIConfigInfo.getCredentials("own").get(9));
		assertTrue(CLIConfigInfo.isValidCurrentUser(CLIConfigInfo.getCredentials("own")));
		// "YES" passes because isValidCurrentUser compares allowallusers ignoring case.
		account("shared", "h", 1, false, "admin", "secret", "bob", "YES");
		assertTrue(CLIConfigInfo.isValidCurrentUser(CLIConfigInfo.getCredentials("shared")));
		account("bobs", "h", 1, false, "admin", "secret", "bob", "no");
		assertFalse(CLIConfigInfo.isValidCurrentUser(CLIConfigInfo.getCredentials("bobs")));
		// A RegisterCLI-style file has no systemuser or allowallusers entry, so no user passes the
		// check. The empty line is skipped because it has no '#'.
		Files.write(INSTALL.resolve("account/plain.account"), Arrays.asList("", "mgrip#h", "user#admin"));
		assertFalse(CLIConfigInfo.isValidCurrentUser(CLIConfigInfo.getCredentials("plain")));
		// No file gives null, not an empty list.
		assertEquals(null, CLIConfigInfo.getCredentials("missing"));
	}
}
