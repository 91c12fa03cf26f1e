/*
 * Runs a command-line client that reads a per-manager account file, builds an HTTP or HTTPS URL to
 * a servlet, and posts every command-line argument joined by "###". The response is printed as-is
 * when the local host address matches the manager IP. Otherwise it goes to the console or a txt or
 * csv file, or is parsed into columns and rows and written as XML by toXML. main sets the static
 * userName and fromClientSide before calling setMgrURL, which reads them into the query string, so
 * that order must hold.
 */
package com.eg.cli;

import com.egurkha.util.StringUtils;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocketFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class eGDBCLI{

	public String separator  = System.getProperty("file.separator");

	public boolean isWindowsOS = isWindowsOS();

	/**
	 * Null when the EGCLI_INSTALL_DIR property is unset, in which case string concatenation below
	 * yields a directory starting with "null".
	 */
	public String CLI_Install_Dir = System.getProperty("EGCLI_INSTALL_DIR");

	public String suffix = ".account";

	/**
	 * Field initializers run in textual order, so separator and CLI_Install_Dir are already set
	 * here; for example, "/opt/cli" on a Unix host gives "/opt/cli/account".
	 */
	public String Accounts_File_Dir = CLI_Install_Dir+separator+"account";

	/**
	 * Shared with setMgrURL, which appends it as the userName query parameter; main first sets it
	 * to the manager id, then to the sixth entry of the account list.
	 */
	public static String userName = "";

	public static String fileFormat = "";

	public static String ipAddress = "";

	/**
	 * Holds "no" when the manager IP equals this host's address, otherwise "yes"; setMgrURL adds
	 * it to the URL.
	 */
	public static String fromClientSide = "";

	/**
	 * Parses flag/value pairs, checks that the required ones are present, loads the account, posts
	 * the arguments and routes the reply; the outer catch blocks turn connection, URL and
	 * argument-index failures into short messages.
	 */
	public static void main(String args[]) {
		String test = "";
		String compState = "";
		String tableName = "";
		String managerId = "";
		String managerIp = "";
		String port = "";
		String ssl = "";
		String sQuery = "";
		String fileName = "";
		String format = "";
		String append = "";
		String testName = "";
		boolean useSSL = false;

		eGDBCLI CLI = new eGDBCLI();

		try {
            for (int i=0; i<args.length; i++) {
                // At each even index past zero, the following value must not start with "-"; for
                // "-managerid m1 -test -x", i=2 sees "-x" and rejects it. With an odd argument
                // count, args[i+1] overruns the array and the bottom catch prints "Invalid
                // Parameter".
                if (i > 0 && i%2 == 0) {
                    if (args[i+1].startsWith("-")) {
                        System.err.println("Invalid Parameter ");
                        return;
                    }
                }

				// Each matched flag consumes its value by advancing i, so together with the loop's
				// own increment the index moves by two per pair.
				if (args[i].trim().equalsIgnoreCase("-test")) {
					i++;
					test = args[i].trim();
				}

				if (args[i].trim().equalsIgnoreCase("-compstate")) {
					i++;
					compState = args[i].trim();
				}

				if (args[i].trim().equalsIgnoreCase("-tablename")) {
					i++;
					tableName = args[i].trim();
				}

				if (args[i].trim().equalsIgnoreCase("-managerid")) {
					i++;
					managerId = args[i].trim();
				}

				if (args[i].trim().equalsIgnoreCase("-filename")) {
					i++;
					fileName = args[i].trim();
				}

				if (args[i].trim().equalsIgnoreCase("-format")) {
					i++;
					format = args[i].trim();
				}

				if (args[i].trim().equalsIgnoreCase("-append")) {
					i++;
					append = args[i].trim();
				}

				if (args[i].trim().equalsIgnoreCase("-query")) {
					i++;
					sQuery = args[i].trim();
				}

				// managerId starts as "" and is never set to null, so userName always tracks the
				// latest manager id seen.
				if (managerId != null) {
					userName = managerId;
				}
			}

			if (managerId.equals("")) {
				System.err.println("Improper command. ManagerID is mandatory.");
				System.err.println("Usage: eGDBCLI -managerid <paramValue> -test <paramValue>");
				return;
			}

			// compstate is only used in this check; any one of the four values is enough to
			// proceed.
			if (compState.equals("") && test.equals("") && tableName.equals("") && sQuery.equals("") ) {
				System.err.println("Improper command. Enter tablename.");
				System.err.println("Usage: eGDBCLI -managerid <paramValue> -test <paramValue>");
				return;
			}

			// testName becomes the NAME attribute of the XML TEST element; -test wins over
			// -tablename when both are given.
			if (test != null && !test.equals("")) {
				testName = test;
			} else if (tableName != null && !tableName.equals("")) {
				testName = tableName;
			}

			ArrayList userAccount = CLI.getUserAccount(managerId);
			String[] tempArray = null;

			if (userAccount != null && userAccount.size() > 0) {
				tempArray = new String[userAccount.size()];
				// Index 5 is the value of the third key#value line, so the account file is
				// expected to yield at least six entries.
				userName = (String)userAccount.get(5);
			}

			// When the account file is missing or has no "#" lines, the list is null and main ends
			// with only getUserAccount's message.
			if (userAccount != null && userAccount.size() > 0) {
				for(int i=0; i<userAccount.size(); i++) {
					tempArray[i] = userAccount.get(i).toString();
				}

				// Keys and values alternate in the list, so each j++ inside a match jumps from a
				// key to its value.
				for(int j=0; j<tempArray.length; j++) {
					if (tempArray[j].trim().equals("mgrip")) {
						j++;
						managerIp = tempArray[j].trim();
					}

					if (tempArray[j].trim().equals("mgrport")) {
						j++;
						port = tempArray[j].trim();
					}

					if (tempArray[j].trim().equals("ssl")) {
						j++;
						ssl = tempArray[j].trim();
					}
				}

            	String sIPPort = managerIp + ":" + port;
            	// This is a plain string comparison, so the account must hold the same dotted
            	// address the host reports for the two to count as one machine.
            	ipAddress = InetAddress.getLocalHost().getHostAddress();

            	if (ipAddress.equals(managerIp)) {
            		fromClientSide = "no";
            	} else {
            		fromClientSide = "yes";
				}

				if (ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("true")) {
					useSSL = true;
				}

            	// setMgrURL must run before new URL, because on SSL it first sets the protocol
            	// handler property and default socket factory the connection will use.
            	String managerURL = CLI.setMgrURL(useSSL, sIPPort);
				URL url = new URL(managerURL);
				URLConnection urlConnection = url.openConnection();
				// Enables a request body; for HTTP URLs this makes the request a POST.
				urlConnection.setDoOutput(true);

				OutputStreamWriter os = new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8");
				BufferedWriter writer = new BufferedWriter(os);

				// For example, "-managerid m1 -test t" becomes "arg=-managerid###m1###-test###t".
				String paramAll = arrayToString(args,"###");
				writer.write("arg="+paramAll+"\r\n");
				writer.flush();
				writer.close();

				// The writer is closed first so the whole body is sent before the reply is read.
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String line = null;
				BufferedWriter out =null;
				String result = "";

				// On the manager's own host, format, filename and append are ignored and every
				// reply line is echoed.
				if (ipAddress.equals(managerIp)) {
					while ((line = reader.readLine( ))!= null){
						System.out.println(line);
					}
				} else {
					if (format.trim().length() == 0 || format.equals("")) {
						format = "txt";
					}

					boolean toConsole = false;

					// A blank or missing filename means output goes to the console, which only txt
					// supports.
					if (fileName == null || fileName.equals(null) || fileName.trim().length() == 0 || fileName.trim().equals("")) {
						toConsole = true;
					}

					String f = "";

					if (fileName != null && !fileName.trim().equals("") && fileName.trim().length() != 0) {
						if (toConsole == false) {
							if (fileName != null) {
								// Relative names resolve under the install bin directory, and the
								// format is always appended as the extension; "report" with csv
								// gives <install>/bin/report.csv.
								if (new File(fileName).isAbsolute()) {
									f = fileName+"."+format;
								} else {
									String path = CLIConfigInfo.CLI_Install_Dir+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator");
									f = path+fileName+"."+format;
								}
							}
						}
					} else {
						if (format.equalsIgnoreCase("csv") || format.equalsIgnoreCase("xml")) {
							System.err.println("Error: Give filename.");
							reader.close();
							return;
						}
					}
					if (toConsole == false) {
						System.out.println("\n\nFile Name         => "+fileName);
						System.out.println("Format            => "+format);
						System.out.println("File Append Flag  => "+append);
						System.out.println("FileDir           => "+f);
					}

					ArrayList tableColumns = new ArrayList();
					ArrayList tableRows = new ArrayList();
					ArrayList row = new ArrayList();

					try {
						// Only "true", case-insensitive, appends; any other value truncates the
						// file. For xml, toXML later reopens f without append, so the file is
						// replaced either way.
						if (append != null && append.equalsIgnoreCase("true")) {
							if (toConsole == false) {
								FileOutputStream fos = new FileOutputStream(f, true);
								out = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
							}
						} else {
							if (toConsole == false) {
								FileOutputStream fos2 = new FileOutputStream(f);
								out = new BufferedWriter(new OutputStreamWriter(fos2, "UTF-8"));
							}
						}

				    	// Counts lines seen in xml mode so that the first line can be treated as
				    	// the header.
				    	int rows = 0;
						while ((result = reader.readLine( ))!= null){
							if (result.startsWith("Error") && result.startsWith("Result") ) {
								continue;
							}
							row = new ArrayList();
							try{
                                if (format.equalsIgnoreCase("txt")) {
                                    if (toConsole == true) {
                                        System.out.println(result);
                                    } else {
                                        out.write(result, 0, result.length());
                                        out.newLine();
                                    }
                                }

                                // csv never reaches here without a file, because the
                                // missing-filename case returned earlier.
                                if (format.equalsIgnoreCase("csv")) {
                                        out.write(result, 0, result.length());
                                        out.newLine();
                                }

                                if (format.equalsIgnoreCase("xml")) {
                                    try{
                                        if (!result.trim().equals("")) {
                                            // the first line holds the column names
                                            if (rows == 0) {
                                                // The delimiter string makes both comma and space
                                                // separators, so "host, value" yields two column
                                                // names; these become XML element names in toXML.
                                                StringTokenizer st = new StringTokenizer(result, ", ");
                                                while (st.hasMoreTokens()) {
                                                    tableColumns.add(st.nextToken());
                                                }
                                            } else {
                                                // Strips one leading and one trailing ", " so that
                                                // no empty first or last field is produced.
                                                if (result.startsWith(", ")) {
                                                    result = result.substring(result.indexOf(", ")+2);
                                                }

                                                if (result.endsWith(", ")) {
                                                    result = result.substring(0, result.lastIndexOf(", "));
                                                }

                                                // Data lines are split on commas only, so a field
                                                // keeps its leading space; the markers then restore
                                                // embedded text, turning "a|comma|b" into "a, b" and
                                                // "c|space|d" into "c d".
                                                StringTokenizer st = new StringTokenizer(result, ",");
                                                while (st.hasMoreTokens()) {
                                                    String token = st.nextToken();
                                                    while (token.indexOf("|comma|")>-1) {
                                                        String token1 = token.substring(0,token.indexOf("|comma|"));
                                                        // 7 is the length of the marker text, so the
                                                        // remainder starts just after it.
                                                        String token2 = token.substring(token.indexOf("|comma|")+7);
                                                        token = token1+", "+token2;
                                                    }
                                                    while (token.indexOf("|space|")>-1) {
                                                        String token1 = token.substring(0,token.indexOf("|space|"));
                                                        String token2 = token.substring(token.indexOf("|space|")+7);
                                                        token = token1+" "+token2;
                                                    }
                                                    row.add(token);
                                                }
                                            }

                                            // The header line leaves row empty, so only data lines
                                            // are added.
                                            if (row != null && row.size() > 0) {
                                                tableRows.add(row);
                                            }
                                        }
                                    }catch(Exception e){
                                        System.out.println("Exception while writing data to xml");
                                        e.printStackTrace();
                                    }
                                    // Blank lines also advance the counter, so a blank first line
                                    // makes the real header be parsed as data and no XML is
                                    // produced.
                                    rows++;
                                }
							}catch(Exception e){
                                            System.out.println("File Exception");
								e.printStackTrace();
							}
					}
						// The writer is closed before toXML reopens the same path.
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (Exception e) {
						System.err.println("Error: " + e.getMessage());
					}

					// XML is written only when a header and at least one data row were parsed.
					if (tableColumns != null && tableColumns.size() > 0) {
						if (tableRows != null && tableRows.size() > 0) {
							try {
								toXML(f, testName, tableColumns, tableRows);
							} catch(Exception e) {
								System.out.println("Error in writing XML..");
							}
						}
					}

				}
				reader.close();
			}

			
		} catch(ConnectException ce) {
		    System.out.println("Server down..");
		} catch(SocketException se) {
			System.out.println("Server down..");
		} catch (MalformedURLException ex) {
            System.out.println("URL is wrong..");
            ex.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace( );
        } catch (ArrayIndexOutOfBoundsException ae) {
        	System.out.println("Invalid Parameter");
        }
	}

	/**
	 * Builds DATA > TEST(NAME) > one Entry per row, with one child per column named after the
	 * column and holding that row's value.
	 */
	public static void toXML(String f, String testName, ArrayList col, ArrayList row) {
		Element root = new Element("DATA");
		Document document = new Document(root);
		Element test = new Element("TEST");
		test.setAttribute("NAME", testName);

		try{
			for (int i = 0; i < row.size(); i++) {
				try{
					Element eleData = new Element("Entry");
					ArrayList dataVect = (ArrayList)row.get(i);
					String colData="";
					String tmp="";

					for (int j = 0; j < col.size(); j++) {
						tmp = (String)col.get(j);
						// With columns [a, b, c] and row [1, 2], c gets "NULL"; values beyond the
						// column count are ignored.
						colData = j < dataVect.size() ? (String)dataVect.get(j) : null;
						if (colData== null)
							colData = "NULL";
						eleData.addContent(new Element(tmp).setText(colData));
					}
					test.addContent(eleData);
				}catch(Exception e){
				}
			}
		}catch(Exception e){
			System.out.println("Exception in xml..");
			e.printStackTrace();
		}

		// TEST is attached after all rows are built, so it appears once with every Entry.
		root.addContent(test);

		try{
			XMLOutputter outputter = new XMLOutputter();
			// Opens without append, which truncates whatever main wrote to f.
			FileOutputStream fos = new FileOutputStream(f);
			outputter.output(document,fos);
			fos.close();
  		}catch(Exception e){
			System.out.println("Error while creating XML");
		}
	}

	/**
	 * Returns null for a null array or delimiter and "" for an empty array; otherwise it joins the
	 * elements with the delimiter, escaping only the value that follows "-info".
	 */
	public static String arrayToString(String param[], String delim) {
		if (param == null || delim == null)
			return null;

		StringBuffer retVal = new StringBuffer();

		if (param.length > 0) {
			retVal.append(param[0]);

			for (int i = 1; i < param.length; i++) {
				if(param[i].equalsIgnoreCase("-info") ) {
					retVal.append(delim);
					retVal.append(param[i]);
					// If "-info" is the last argument, this index overruns the array, and main
					// reports "Invalid Parameter".
					String temp = param[++i];

					if(temp != null && !temp.equals("")) {
						temp = StringUtils.replace(temp,"+","|plus|");
						temp = StringUtils.replace(temp,"&","|amp|");
						temp = StringUtils.replace(temp,"%","|pct|");
						// Replacing "#" keeps the value from containing the "###" delimiter that
						// main uses; "a+b#c" becomes "a|plus|b|hash|c".
						temp = StringUtils.replace(temp,"#","|hash|");
						temp = StringUtils.replace(temp,"\u00ae","|rights|");
						temp = StringUtils.replace(temp,"$","|dollar|");
					}

					retVal.append(delim);
					retVal.append(temp);
				} else {
					retVal.append(delim);
					retVal.append(param[i]);
				}
			}
		}

		return retVal.toString();
	}

	private String setMgrURL(boolean enableSSL, String mgrIP) {
		String mgrURL = "";

		if (mgrIP.length() > 0 && mgrIP.indexOf(":") > 0) {
			String protocolType = "http://";

			if (enableSSL) {
				enableSSL();
				protocolType = "https://";
			}

			if(userName != null) {
				mgrURL = protocolType + mgrIP + "/final/servlet/com.eg.egDBCLIServlet?userName="+userName;
				if(fromClientSide != null) {
					mgrURL += "&fromClientSide="+fromClientSide;
				}
			} else {
				mgrURL = protocolType + mgrIP + "/final/servlet/com.eg.egDBCLIServlet";
				if(fromClientSide != null) {
					mgrURL += "?fromClientSide="+fromClientSide;
				}
			}
		}

		return mgrURL;
	}

	/**
	 * Registers the JSSE provider and points URL protocol handlers at it. It then installs a
	 * process-wide default socket factory, built from MyX509TrustManager with no key managers, and
	 * MyHostnameVerifier. Any failure prints a message, and the connection proceeds with whatever
	 * defaults are in place.
	 */
	private void enableSSL() {
		Security.addProvider(new Provider());
		System.setProperty("java.protocol.handler.pkgs","com.sun.net.ssl.internal.www.protocol");
		SSLSocketFactory SF = (SSLSocketFactory)SSLSocketFactory.getDefault();

		try {
			MyX509TrustManager myTM = new MyX509TrustManager();

			KeyManager[] keyManagerArray = null;
			TrustManager[] trustManagerArray = {myTM};

			SSLContext sSLContext = SSLContext.getInstance("SSL");
			sSLContext.init(keyManagerArray, trustManagerArray, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sSLContext.getSocketFactory());

			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}catch (Exception e) {
			System.out.println("Error : Problem in SSL Connection");
		}
	}

	public  ArrayList getUserAccount(String accountName)  {
			BufferedReader reader = null;
			ArrayList toRet = null;

			try{
				StringBuffer sb = new StringBuffer();
				sb.append(Accounts_File_Dir);
				sb.append(separator);
				sb.append(accountName);
				sb.append(suffix);

				reader = new BufferedReader(new InputStreamReader(new FileInputStream(sb.toString())));
				String line = null;

				while((line = reader.readLine())!= null){
					line = line.trim();
					if(line.length()==0)
						continue;
					int delimIndex = line.indexOf("#");
					if(delimIndex==-1)
						continue;
					if(toRet==null)
						toRet = new ArrayList();

					toRet.add(line.substring(0,delimIndex));
					toRet.add(line.substring(delimIndex+1));
				}
			}catch(FileNotFoundException fe){
				System.out.println("Invalid manager id");
			}catch(Exception e){
				System.out.println();
				System.out.println("Exception occured while reading a/c info for the given manager.");
				System.out.println();
			} finally{
				try{
					if(reader != null)
						reader.close();
				}catch(Exception ex){
				}
			}
			// The result is null when the file is missing or has no "#" lines, and it may be
			// partial if reading fails midway.
			return toRet;
	}

	/**
	 * Runs the command and collects its trimmed, non-blank standard output lines. It returns null
	 * when there is no output or the launch fails, and it destroys the process afterwards.
	 */
	public  ArrayList executeCommand(String command) 
	{
		ArrayList sResult					= null;
		Process process 					= null;
		 try {

			 process 						= Runtime.getRuntime().exec(command); 
			 BufferedReader outReader 		= new BufferedReader(new InputStreamReader(process.getInputStream()));
			 String currentLine 			= "";

			 while((currentLine = outReader.readLine()) != null)
			 {			
				 String temp = currentLine.trim();

				 if( temp.length()==0 )
					 continue;

				 if( sResult==null ) sResult = new ArrayList();

				 sResult.add(temp);
			 }

			outReader.close();
		 }
		 catch(Exception exp){}
		 if(process!=null){
			process.destroy();
			process 					= null;
		 }		

		 return sResult;
	}

	public  boolean isWindowsOS() 
	{
		boolean isWindows = false;
		// The check is a case-insensitive substring match on os.name, so "Windows 10" gives true.
		if( System.getProperty("os.name").toLowerCase().indexOf("win") != -1 ) isWindows = true;
		return isWindows;
	}
}
