/*
 * A plain stand-in for the monitoring manager, which is a server that commands other machines and
 * is not rebuilt here. It serves, on loopback, the three servlets that the tools post to, keeps what
 * it is sent in memory and answers from that:
 *   com.eg.CLIUserAuthServlet  the login check of AccountController and AccountValidator;
 *   com.eg.CLIManagerServlet   the ten manager commands of CLIClientBase;
 *   com.eg.egDBCLIServlet      eGDBCLI's data: -tablename <table>, -test <test>,
 *                              -compstate <state>, -query "select * from <table> [where <column> = '<value>']".
 * Start: StandInManager <port> <login> <password> [<keystore> <keystore password>]; with a
 * keystore it serves HTTPS.
 */
package com.eg;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.eg.cli.CLIConfigInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StandInManager {

	//Each table of the store: its name, then its columns, named as the commands' keys.
	private static final String[][] TABLES = {
		{"users", "userid", "userrole", "expirydate", "alarmsbymail", "to", "cc", "bcc"},
		{"components", "componentname", "componenttype", "hostip", "port", "sid", "state"},
		{"usercomponents", "userid", "componenttype", "components", "autoassociatetype"},
		{"policies", "policyname", "associatefor", "componentsby", "zone", "segment", "service", "componenttype", "test", "associateelements", "disassociateelements"},
		{"testcomponents", "testname", "componentname", "componenttype", "testtype"},
		{"groups", "groupname", "associateelements", "disassociateelements"}};

	private static final Pattern QUERY = Pattern.compile("(?i)\\s*select\\s+\\*\\s+from\\s+(\\w+)(?:\\s+where\\s+(\\w+)\\s*=\\s*'([^']*)')?\\s*;?\\s*");

	private Map<String, String> passwords = new HashMap<>();
	private Map<String, List<String>> columns = new HashMap<>();
	private Map<String, List<Map<String, String>>> store = new HashMap<>();

	public StandInManager(String login, String password) {
		for (String[] table : TABLES) {
			columns.put(table[0], Arrays.asList(table).subList(1, table.length));
			store.put(table[0], new ArrayList<>());
		}
		addUser(Map.of("userid", login, "password", password, "userrole", "admin"));
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3 && args.length != 5) {
			System.out.println("Usage: StandInManager <port> <login> <password> [<keystore> <keystore password>]");
			return;
		}
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args.length == 5 ? args[3] : null, args.length == 5 ? args[4] : null);
		System.out.println("Stand-in manager on " + (args.length == 5 ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort());
	}

	//Starts a stand-in on the loopback address; port 0 takes a free one.
	public static HttpServer start(int port, String login, String password, String keystore, String keystorePassword) throws Exception {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		HttpServer server;
		if (keystore == null) {
			server = HttpServer.create(address, 0);
		} else {
			char[] secret = keystorePassword.toCharArray();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(KeyStore.getInstance(new File(keystore), secret), secret);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			server = https;
		}
		StandInManager manager = new StandInManager(login, password);
		server.createContext("/final/servlet/com.eg.", manager::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) {
		try (exchange) {
			String servlet = exchange.getRequestURI().getPath().substring("/final/servlet/com.eg.".length());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			List<String> reply;
			if (servlet.equals("CLIUserAuthServlet")) {
				Map<String, String> form = form(body);
				reply = List.of(login(form.get("login_id"), form.get("login_pwd")));
			} else if (servlet.equals("CLIManagerServlet")) {
				reply = command(form(body));
			} else if (servlet.equals("egDBCLIServlet")) {
				reply = data(args(body.trim().replaceFirst("^arg=", "")));
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] answer = (String.join("\n", reply) + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//URLConnect's body: one "key=value" line an entry, the value URL-encoded.
	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String line : body.split("\r?\n")) {
			int equals = line.indexOf('=');
			if (equals > 0) form.put(line.substring(0, equals), URLDecoder.decode(line.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	//The command's arguments joined by ###: "-key value" pairs, keys lower-cased without the dash.
	private static Map<String, String> args(String joined) {
		String[] tokens = joined.split("###");
		Map<String, String> args = new HashMap<>();
		for (int i = 0; i + 1 < tokens.length; i++) {
			if (tokens[i].startsWith("-")) args.put(tokens[i].substring(1).toLowerCase(), tokens[++i]);
		}
		return args;
	}

	//The password may come as it is or encoded as the account files store it.
	private String login(String login, String password) {
		String known = passwords.get(login);
		if (known == null) return "Login ID " + login + " is not known to the manager";
		if (!known.equals(password) && !CLIConfigInfo.oldencrypt(known).equals(password)) return "Wrong password for " + login;
		return "LOGIN_SUCCESS";
	}

	private List<String> command(Map<String, String> form) {
		String status = login(form.get("login_id"), form.get("login_pwd"));
		if (!status.equals("LOGIN_SUCCESS")) return List.of("Error: " + status);
		Map<String, String> a = args(form.getOrDefault("args", ""));
		String user = a.get("userid");
		switch (form.get("element") + "/" + form.get("action")) {
		case "UserMgmt/Add":
			if (passwords.containsKey(user)) return List.of("Error: User " + user + " already exists");
			addUser(a);
			return List.of("User " + user + " added successfully");
		case "UserMgmt/Modify":
			if (find("users", "userid", user) == null) return List.of("Error: Unknown user " + user);
			if (a.containsKey("password")) passwords.put(user, a.get("password"));
			update("users", find("users", "userid", user), a);
			return List.of("User " + user + " modified successfully");
		case "UserMgmt/UserAssociateComponent":
			if (find("users", "userid", user) == null) return List.of("Error: Unknown user " + user);
			if (missingComponent(a.get("components")) != null) return List.of("Error: Unknown component " + missingComponent(a.get("components")));
			insert("usercomponents", a);
			return List.of("Components associated to user " + user);
		case "MaintenancePolicy/assignPolicy":
			insert("policies", a);
			return List.of("Policy " + a.get("policyname") + " assigned to " + a.get("associateelements"));
		case "IncludeExcludeComponents/include":
		case "IncludeExcludeComponents/includeTests":
			if (missingComponent(a.get("componentname")) != null) return List.of("Error: Unknown component " + missingComponent(a.get("componentname")));
			String listed = form.get("action").equals("include") ? "componentname" : "testname";
			for (String value : a.get(listed).split(",")) {
				Map<String, String> row = new HashMap<>(a);
				row.put(listed, value.trim());
				insert("testcomponents", row);
			}
			return List.of("Test " + a.get("testname") + " included for " + a.get("componentname"));
		case "Component/manage":
			if (find("components", "componentname", a.get("componentname")) != null) return List.of("Error: Component " + a.get("componentname") + " already exists");
			a.put("state", "managed");
			insert("components", a);
			return List.of("Component " + a.get("componentname") + " managed successfully");
		case "Component/modify":
			return modifyComponent(a);
		case "Group/modify":
			insert("groups", a);
			return List.of("Group " + a.get("groupname") + " modified successfully");
		case "Component/show":
			List<String> table = new ArrayList<>(List.of("Component name~Hash~Component type~Hash~Host IP~Hash~Port"));
			for (Map<String, String> row : store.get("components")) {
				if (String.valueOf(a.get("componenttype")).equalsIgnoreCase(row.get("componenttype"))) {
					table.add(row.get("componentname") + "~Hash~" + row.get("componenttype") + "~Hash~" + row.getOrDefault("hostip", "") + "~Hash~" + row.getOrDefault("port", ""));
				}
			}
			return table;
		default:
			return List.of("Error: Unknown command " + form.get("element") + " " + form.get("action"));
		}
	}

	private void addUser(Map<String, String> a) {
		passwords.put(a.get("userid"), a.get("password"));
		insert("users", a);
	}

	//The component is found by -oldcomponentname or -componentname; each -old<key> must match, each -new<key> is set.
	private List<String> modifyComponent(Map<String, String> a) {
		String name = a.getOrDefault("oldcomponentname", a.get("componentname"));
		Map<String, String> row = find("components", "componentname", name);
		if (row == null) return List.of("Error: Unknown component " + name);
		for (String key : a.keySet()) {
			if (key.startsWith("old") && !a.get(key).equals(row.get(key.substring(3)))) return List.of("Error: The " + key.substring(3) + " of " + name + " is not " + a.get(key));
		}
		update("components", row, a);
		return List.of("Component " + name + " modified successfully");
	}

	//The first of the comma-separated component names that the store does not hold; "all" stands for every one.
	private String missingComponent(String names) {
		for (String name : names == null ? new String[0] : names.split(",")) {
			if (!name.trim().equalsIgnoreCase("all") && find("components", "componentname", name.trim()) == null) return name.trim();
		}
		return null;
	}

	private Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : store.get(table)) {
			if (value != null && value.equals(row.get(column))) return row;
		}
		return null;
	}

	private void insert(String table, Map<String, String> a) {
		Map<String, String> row = new HashMap<>();
		update(table, row, a);
		store.get(table).add(row);
	}

	//Sets each column given as -<column> or -new<column>.
	private void update(String table, Map<String, String> row, Map<String, String> a) {
		for (String column : columns.get(table)) {
			if (a.containsKey(column)) row.put(column, a.get(column));
			if (a.containsKey("new" + column)) row.put(column, a.get("new" + column));
		}
	}

	//eGDBCLI's answer: the column names joined by ", ", then a line a row, values joined by ",".
	private List<String> data(Map<String, String> a) {
		String table = "components", column = null, value = null;
		if (a.containsKey("tablename")) {
			table = a.get("tablename").toLowerCase();
		} else if (a.containsKey("test")) {
			table = "testcomponents";
			column = "testname";
			value = a.get("test");
		} else if (a.containsKey("compstate")) {
			column = "state";
			value = a.get("compstate");
		} else {
			Matcher query = QUERY.matcher(String.valueOf(a.get("query")));
			if (!query.matches()) return List.of("Error: Only select * from <table> [where <column> = '<value>'] is answered");
			table = query.group(1).toLowerCase();
			column = query.group(2);
			value = query.group(3);
		}
		if (!store.containsKey(table)) return List.of("Error: Unknown table " + table);
		List<String> lines = new ArrayList<>();
		for (Map<String, String> row : store.get(table)) {
			if (column != null && !value.equalsIgnoreCase(row.get(column))) continue;
			List<String> values = new ArrayList<>();
			for (String name : columns.get(table)) {
				values.add(row.getOrDefault(name, "NULL").replace(",", "|comma|").replace(" ", "|space|"));
			}
			lines.add(String.join(",", values));
		}
		if (lines.isEmpty()) return List.of("Error: No data for " + (column == null ? table : column + " " + value));
		lines.add(0, String.join(", ", columns.get(table)));
		return lines;
	}
}
