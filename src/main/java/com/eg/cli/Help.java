/*
 * Prints help text for a CLI command by parsing an XML help file and printing the text of every
 * child element under each element whose tag matches the requested topic. The constructor picks
 * help.xml or MonitorHelp.xml from the first argument. doProcess then parses that file, works out
 * the topic tag from the argument list, and prints either the matching entries or a no-help
 * message.
 */
package com.eg.cli;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Prints help text read from help.xml, or from MonitorHelp.xml for the monitor commands.
 */
public class Help{
	/**
	 * Default help file in the lib folder of the CLI install directory; the constructor replaces
	 * it for monitor commands before doProcess reads it.
	 */
	private String xmlfile = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator + "lib" + CLIConfigInfo.separator + "help.xml";
	/**
	 * Set together with the MonitorHelp.xml path; it makes doProcess take the topic from the
	 * second argument.
	 */
	private boolean isDBCLI = false;
	public Help() {

	}

	public Help(String args[]){
		if(args.length > 0){
			String eGCliCommand = args[0];
			// The equality checks ignore case but the substring check does not, so
			// "testparameters" selects MonitorHelp.xml while "TESTPARAMETERS" does not.
			if(eGCliCommand.equalsIgnoreCase("egdbcli") || eGCliCommand.equalsIgnoreCase("MonitorHelp") 
					|| eGCliCommand.equalsIgnoreCase("test") || eGCliCommand.equalsIgnoreCase("trend")
					|| eGCliCommand.equalsIgnoreCase("threshold") || eGCliCommand.indexOf("parameters") > -1){
				xmlfile = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator + "lib" + CLIConfigInfo.separator + "MonitorHelp.xml";
				this.isDBCLI = true;
			}
		}
		this.doProcess(args);
	}

	private void doProcess(String args[]){
		String command = "";
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			doc = documentBuilder.parse(xmlfile);  
		} catch ( Exception ex ) {
			System.out.println("Problem while parsing xml file");
			ex.printStackTrace();
		}

		/* Monitor help: the topic is the second argument, "commands" when none is given.
		 * Otherwise the topic is taken from the "Help <topic>" or "<topic> ..." form.
		 */
		if(this.isDBCLI) {
			if(args.length == 1) {
				command = "commands";
			}else {
				command = args[1];
			}
		}else {
			// For example, "Help" alone gives "commands", "Help show" gives "show", and
			// "ShowComponents -managerid x" gives "ShowComponents"; three or more arguments
			// starting with Help leave the topic empty.
			if(args.length == 1 && args[0].equalsIgnoreCase("Help")){
				command = "commands";
			}else if(args.length == 1 && !args[0].equalsIgnoreCase("Help")){
				command = args[0];
			}else if(args.length == 2 && args[0].equalsIgnoreCase("Help")){
				command = args[1];
			}else if(args.length>1 && !args[0].equalsIgnoreCase("Help")){
				command = args[0];
			}
		}

		
		// XML tag names are case-sensitive, so these monitor topics are lowercased before the
		// lookup: "Trend" looks up the trend tag.
		if(command.equalsIgnoreCase("test") || command.equalsIgnoreCase("trend")
				|| command.equalsIgnoreCase("threshold") || command.indexOf("parameters") > -1) {
			command = command.toLowerCase();
		}
		else if(command.equalsIgnoreCase("MonitorHelp"))
			command = "Help";
		// getElementsByTagName searches every descendant of the root, so a matching tag at any
		// depth is used.
		NodeList nodes = doc.getDocumentElement().getElementsByTagName(command);

		if(nodes != null){

			if(nodes.getLength()>0){
				for ( int i = 0; i < nodes.getLength(); i++ ){
					Element element = (Element)nodes.item(i);

					NodeList nameList = element.getChildNodes();

					for ( int j = 0; j < nameList.getLength(); j++ ){

						Node node = nameList.item(j);
						// #text nodes, such as the whitespace between child elements, are skipped.
						if(!node.getNodeName().equalsIgnoreCase("#text")){
							// text content of the child element
							String description = element.getElementsByTagName(node.getNodeName()).item(0).getChildNodes().item(0).getNodeValue();
							System.out.println(description);
						}
					}
				}
			}else{
				showNoneResult();
			}
		}else{
			showNoneResult();
		}
	}

	/**
	 * Reached when the topic tag occurs nowhere in the help file.
	 */
	private void showNoneResult() {
		System.out.println("No help available!");
		System.out.println("Possible Reason : The Command may not be available");
	}

	public static void main( String args[] ) {
		new Help(args);

	}
}
