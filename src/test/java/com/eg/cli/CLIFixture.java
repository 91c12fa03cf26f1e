package com.eg.cli;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;

import com.eg.StandInManager;
import com.sun.net.httpserver.HttpServer;

/**
 * An install folder in a temporary directory (lib/ copied in), set as EGCLI_INSTALL_DIR before the
 * program's classes read it; a keystore the stand-in manager serves HTTPS with and the tools trust.
 */
public abstract class CLIFixture {

	static final Path INSTALL;
	static final String KEYSTORE;
	static final String USER = System.getProperty("user.name");

	static {
		try {
			INSTALL = Files.createTempDirectory("egcli");
			Files.createDirectories(INSTALL.resolve("lib"));
			Files.createDirectories(INSTALL.resolve("account"));
			Files.createDirectories(INSTALL.resolve("bin"));
			for (String xml : new String[] {"validator.xml", "help.xml", "MonitorHelp.xml"}) {
				Files.copy(Path.of("lib", xml), INSTALL.resolve("lib").resolve(xml), StandardCopyOption.REPLACE_EXISTING);
			}
			KEYSTORE = INSTALL.resolve("manager.p12").toString();
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "manager", "-keyalg", "RSA",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", KEYSTORE, "-storetype", "PKCS12",
					"-storepass", "changeit").inheritIO().start().waitFor();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("EGCLI_INSTALL_DIR", INSTALL.toString());
		System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	private List<HttpServer> managers = new ArrayList<>();

	@After
	public void stopManagers() {
		for (HttpServer manager : managers) manager.stop(0);
	}

	//Starts a stand-in manager that accepts admin/secret; returns its port.
	int manager(boolean https) throws Exception {
		HttpServer manager = StandInManager.start(0, "admin", "secret", https ? KEYSTORE : null, "changeit");
		managers.add(manager);
		return manager.getAddress().getPort();
	}

	//Writes an account file as AccountController does.
	static File account(String id, String ip, int port, boolean ssl, String login, String pwd, String systemUser, String allowAll) throws Exception {
		File file = INSTALL.resolve("account").resolve(id + ".account").toFile();
		Files.write(file.toPath(), Arrays.asList("mgrip#" + ip, "mgrport#" + port, "ssl#" + (ssl ? "yes" : "no"),
				"eguser#" + CLIConfigInfo.oldencrypt(login), "pwd#" + CLIConfigInfo.oldencrypt(pwd),
				"systemuser#" + CLIConfigInfo.oldencrypt(systemUser), "allowallusers#" + CLIConfigInfo.oldencrypt(allowAll)));
		return file;
	}

	//What the program prints, on standard output and error, while it runs.
	static String run(ThrowingRunnable program) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true, "UTF-8");
		System.setOut(capture);
		System.setErr(capture);
		try {
			program.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString("UTF-8");
	}

	static String eGCLI(String... args) throws Exception {
		return run(() -> eGCLI.main(args));
	}

	//Runs a main class in a child JVM, for the paths that end in System.exit; returns its output and exit code.
	static String child(String... command) throws Exception {
		List<String> line = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-DEGCLI_INSTALL_DIR=" + INSTALL, "-Djavax.net.ssl.trustStore=" + KEYSTORE, "-Djavax.net.ssl.trustStorePassword=changeit"));
		line.addAll(Arrays.asList(command));
		Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return output + "exit " + process.waitFor();
	}

	//Fails, showing the whole output, unless it holds every part.
	static void has(String output, String... parts) {
		for (String part : parts) org.junit.Assert.assertTrue("missing \"" + part + "\" in:\n" + output, output.contains(part));
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
