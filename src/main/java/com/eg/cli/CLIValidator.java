/*
 * Checks a command line against per-command rules read from validator.xml, and prints result lists
 * as CSV or as aligned columns. The constructor parses validator.xml into rootElement and builds
 * commandsMap from the root's child names. isValidCLIArgs then loads the allowed keys and the
 * yes/no keys for the action given as args[0], and compares the dash-prefixed keys against them.
 * The first rejected key or value is left in invalidKey and invalidBooleanVal for the caller.
 * isCommandAvailable parses help.xml on its own, and the two display methods split every row on
 * "~Hash~" with egTokenizer, taking element 0 as the header.
 */
package com.eg.cli;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CLIValidator
{

    /**
     * Element name looked up in validator.xml; isValidCLIArgs sets it from args[0] before
     * setXmlFileArgs reads it.
     */
    private String action = "";
    private String rootNode = "";
    private String invalidKey = "";
    private String invalidBooleanVal = "" ;
    private ArrayList argsList = null;
    /**
     * Lower-case option names taken from the arguments by setArgsKey; entries are appended to
     * whatever the list already holds.
     */
    private ArrayList argsKeyList = new ArrayList();
    /**
     * Lower-case names listed under the action's params element; a key missing from this list
     * fails validation.
     */
    private ArrayList xmlFileArgList = new ArrayList();
    /**
     * Lower-case names listed under the action's boolean element; each such key that is given must
     * be followed by yes or no.
     */
    private ArrayList booleanArgList = new ArrayList();
    /**
     * Filled with command names by the constructor and handed out by getClassWithLessArg; nothing
     * else in this class reads it.
     */
    private ArrayList classWithLessArg = new ArrayList();
    private HashMap commandsMap = new HashMap();
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;
    /**
     * Stays null when initXMLParser catches an exception.
     */
    private Element rootElement;
    private StringTokenizer st = null;

    public CLIValidator()
    {
        // Must run before populateCommandsMap, which walks rootElement.
        initXMLParser();
        populateCommandsMap();

        classWithLessArg.add("AddAccount");
        classWithLessArg.add("ShowAccounts");
        classWithLessArg.add("ModifyAccount");
        classWithLessArg.add("DeleteAccount");

        classWithLessArg.add("ShowRemoteAgents");
        classWithLessArg.add("ShowExternalAgents");


        classWithLessArg.add("ShowMaintenancePolicyNames");
        classWithLessArg.add("ShowMaintenancePolicyDetails");

        classWithLessArg.add("ShowTestsDetails");

    }

    public ArrayList getClassWithLessArg()
    {
        return classWithLessArg;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setArgs(String[] args)
    {
        argsList = new ArrayList(Arrays.asList(args));
    }

    public String getInvalidKey()
    {
        return invalidKey;
    }

    public String getInvalidBooleanVal()
    {
        return invalidBooleanVal ;
    }

    /**
     * Fails on the first key not allowed for the action, storing it in invalidKey with
     * invalidBooleanVal cleared, or when isBooleanVal rejects a yes/no key. Example: args {"Cmd",
     * "-Foo", "x"} where Cmd's params list is "user" yields key "foo", which is not allowed, so
     * the result is false and invalidKey is "foo". args must hold at least one element.
     */
    public boolean isValidCLIArgs(String[] args)
    {
        // Order matters: setArgsKey reads argsList, so setArgs must come first, and setAction must
        // come before setXmlFileArgs, which looks up the action's element.
        setArgs(args);
        setArgsKey();
        setAction(args[0]);
        setXmlFileArgs();

        if(argsKeyList != null && xmlFileArgList != null)
        {
            for(int i=0;i<argsKeyList.size();i++)
            {
                if(!xmlFileArgList.contains(argsKeyList.get(i)))
                {
                    invalidKey = argsKeyList.get(i).toString();
                    invalidBooleanVal = "" ;
                    return false;
                }
            }
            // Reached only after every key passed the allowed-name check.
            if(!isBooleanVal(argsKeyList))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Skips index 0, the command, and keeps only arguments that start with a dash. StringTokenizer
     * drops all leading dashes and keeps only the text before the next dash, so "--User" gives
     * "user" and "-a-b" gives "a". A bare "-" yields no token and adds nothing. Values that follow
     * keys are not looked at here.
     */
    private void setArgsKey()
    {
        if(argsList != null && argsList.size() > 0)
        {
            for(int i=1;i<argsList.size();i++)
            {
                String arg = (String)argsList.get(i);
                if(arg.startsWith("-"))
                {
                    st = new StringTokenizer(arg,"-");
                    if(st.hasMoreTokens())
                    {
                        argsKeyList.add(st.nextToken().trim().toLowerCase());
                    }
                }
            }
        }
    }

    /**
     * Parses <install dir>/lib/validator.xml; on failure it prints a message and leaves doc and
     * rootElement null.
     */
    private void initXMLParser()
    {
        try
        {
            dbf = DocumentBuilderFactory.newInstance();
            // Turning off external general and parameter entities stops the parser from loading
            // outside content that the XML file refers to.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            db = dbf.newDocumentBuilder();
            doc = db.parse(CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator + "lib" + CLIConfigInfo.separator + "validator.xml");
            rootElement = doc.getDocumentElement();
        }
        catch(Exception e)
        {
            System.out.println("Problem while initializing xml parser object for validator.xml");
        }
    }

    /**
     * Adds two fixed entries, then one entry per child node of the root other than the "#text"
     * whitespace nodes, keyed by the lower-cased node name. A later element whose lower-cased name
     * matches an earlier one replaces that entry.
     */
    private void populateCommandsMap()
    {
        commandsMap.put("addaccount" , "AddAccount");
        commandsMap.put("help" , "Help");

        NodeList list = rootElement.getChildNodes();

        for(int i=0;i<list.getLength();i++)
        {
            String node = list.item(i).getNodeName();
            if(!node.equalsIgnoreCase("#text"))
            {
                commandsMap.put(node.toLowerCase(),node);
            }
        }

        // Maps the lower-case command name to its proper spelling, e.g. addaccount -> AddAccount.

    }

    /**
     * The lookup is exact and every key is lower case, so the caller must pass the lower-case
     * form; an unknown command gives "" rather than null.
     */
    public String getRealCommand(String command)
    {
        String realCommand = (String)commandsMap.get(command);
        if(realCommand == null)
        {
            realCommand = "";
        }

        return realCommand;

    }

    /**
     * Scans every element named action anywhere under the root. Each child that is not text is
     * matched against "params" and "boolean" in any case, and its comma list is split, trimmed and
     * lower-cased into the matching list. Example: <boolean> Yes , Force</boolean> adds "yes" and
     * "force" to booleanArgList.
     */
    private void setXmlFileArgs()
    {
        try
        {
            // DOM tag lookup is case-sensitive, so action must match the element's spelling
            // exactly.
            NodeList nodes = rootElement.getElementsByTagName(action);
            for(int i = 0;i<nodes.getLength();i++)
            {
                Element element = (Element)nodes.item(i);
                NodeList childList = element.getChildNodes();
                for(int j=0;j<childList.getLength();j++)
                {
                    String nodeKey = childList.item(j).getNodeName();
                    if(!nodeKey.equalsIgnoreCase("#text"))
                    {
                        // Reads the text of the first descendant with this tag; an empty element
                        // gives "" and adds no names.
                        String nodeValue = element.getElementsByTagName(nodeKey).item(0).getTextContent();
                        if(nodeKey.equalsIgnoreCase("params"))
                        {
                            st = new StringTokenizer(nodeValue.trim(),",");
                            while(st.hasMoreTokens())
                            {
                                String arg = st.nextToken().trim().toLowerCase();
                                xmlFileArgList.add(arg);
                            }
                        }

                        if(nodeKey.equalsIgnoreCase("boolean"))
                        {
                            st = new StringTokenizer(nodeValue.trim(),",");
                            while(st.hasMoreTokens())
                            {
                                String arg = st.nextToken().trim().toLowerCase();
                                booleanArgList.add(arg);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Problem while parsing validator.xml");
        }
    }

    /**
     * For each yes/no key that was given, finds its first position in argsList and checks the
     * argument after it. "yes" or "no" in any case passes, and a blank value is skipped. Any other
     * text is stored in invalidBooleanVal and fails the check. Example: "-force maybe" sets
     * invalidBooleanVal to "maybe" and invalidKey to "force".
     */
    private boolean isBooleanVal(ArrayList keyList)
    {
        String val = "";
        if(booleanArgList != null && booleanArgList.size() > 0)
        {
            for(int i=0;i<booleanArgList.size();i++)
            {
                if(keyList.contains(booleanArgList.get(i)))
                {
                    // invalidKey is set to each yes/no key as it is checked, so after a failure it
                    // names the offending key.
                    invalidBooleanVal = "";
                    invalidKey = booleanArgList.get(i).toString();
                    // The key may be typed in any case, as the key check in isValidCLIArgs allows.
                    int index = -1;
                    for(int k=0;k<argsList.size() && index == -1;k++)
                    {
                        if(((String)argsList.get(k)).equalsIgnoreCase("-" + booleanArgList.get(i)))
                        {
                            index = k;
                        }
                    }
                    // When the key is the last argument there is no value after it, so the method
                    // fails with invalidBooleanVal left empty.
                    if(argsList.size() > index+1)
                    {
                        val = (String)argsList.get(index+1);
                        if(val.trim().length() > 0)
                        {
                            // The comparison uses the untrimmed value, so " yes" with a leading
                            // space is rejected.
                            if(val.trim().length() >= 1 && ((val.equalsIgnoreCase("yes")) || val.equalsIgnoreCase("no")))
                            {

                            }
                            else
                            {
                                invalidBooleanVal = val;
                                return false;
                            }
                        }
                        else
                        {
                            // A blank value is let through; the boolean keys after it are still
                            // checked.
                            continue;
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * Picks the name to look up from the shape of the arguments. "Help" alone maps to "commands",
     * a single other word is used as it is, "Help X" looks up X, and any longer line that does not
     * start with Help uses args[0]. "Help" followed by two or more words, or an empty array,
     * leaves command as "". Returns true when help.xml has at least one element with that name.
     */
    public boolean isCommandAvailable(String[] args)
    {
        String command = "";
        boolean result = false;

        String xmlFileName = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator + "lib" + CLIConfigInfo.separator + "help.xml";
        Document doc2 = null;
        NodeList list = null;
        DocumentBuilderFactory dbf2 = DocumentBuilderFactory.newInstance();
        try
        {
            dbf2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder  db2 = dbf2.newDocumentBuilder();
            doc2 = db2 .parse(xmlFileName);
        }
        catch(Exception e)
        {
            System.out.println("Problem while parsing help.xml");
        }

        if(args.length == 1 && args[0].equalsIgnoreCase("Help"))
        {
            command = "commands";
        }
        else if(args.length == 1 && !args[0].equalsIgnoreCase("Help"))
        {
            command = args[0];
        }
        else if(args.length == 2 && args[0].equalsIgnoreCase("Help"))
        {
            command = args[1];
        }
        else if(args.length > 1 && !args[0].equalsIgnoreCase("Help"))
        {
            command = args[0];
        }

        // This tag lookup is case-sensitive, unlike the "Help" checks above.
        list = doc2.getDocumentElement().getElementsByTagName(command);

        if(list != null)
        {
            if(list.getLength() > 0)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Element 0 is the header and the other elements are data rows, each split on "~Hash~". Fields
     * are joined with commas and one line is printed per row. The layout markers "newLine",
     * "newLine_CSV" and "dash" are printed as a single space.
     */
    public void showInCSVFormat(ArrayList alManagerDetails)
    {
        if (alManagerDetails != null && alManagerDetails.size() > 0)
        {
            String strHeader = (String) alManagerDetails.get(0);
            ArrayList alHeader = new ArrayList();
            ArrayList alData = new ArrayList();
            alHeader.addAll(egTokenizer(strHeader,"~Hash~")) ;

            strHeader = "";
            for (int i = 0; i < alHeader.size(); i++)
            {
                strHeader = strHeader + alHeader.get(i) + ",";
            }
            if (strHeader.endsWith(","))
            {
                strHeader = strHeader.substring(0, strHeader.length()-1);
            }
            System.out.println(strHeader);

            String dataLine = "";
            for (int i=1; i<alManagerDetails.size(); i++)
            {
                String strData = "";

                String rowData = (String) alManagerDetails.get(i);
                alData.addAll(egTokenizer(rowData,"~Hash~"));

                for (int j=0; j<alData.size(); j++)
                {
                    String data = (String) alData.get(j);
                    if(data.equals("newLine") || data.equals("newLine_CSV") || data.equals("dash"))
                    {
                        data = " ";
                    }
                    strData = strData + data + ",";
                }

                if (strData.endsWith(","))
                {
                    strData = strData.substring(0, strData.length()-1);
                }

                System.out.println(strData);
                // alData is reused for every row, so it is cleared here to keep rows from
                // accumulating.
                alData.clear();
            }
        }
    }

    /**
     * All data fields are poured into one flat list and cut into rows of maxHeaders fields, so
     * each row is expected to carry as many fields as there are kept header names. Each column's
     * width is the larger of the header and the longest trimmed value, and both the header line
     * and the fields are padded to that width.
     */
    public void showInTabularFormat(ArrayList alManagerDetails)
    {
        if (alManagerDetails != null && alManagerDetails.size() > 0)
        {
            String strHeader = (String) alManagerDetails.get(0);

            ArrayList alHeader = new ArrayList();
            ArrayList alData = new ArrayList();
            ArrayList alActualHeader = new ArrayList();

            alHeader.addAll(egTokenizer(strHeader,"~Hash~"));

            // Headers containing "Component name : " keep their blank fields; for other headers,
            // blank fields are dropped, which lowers maxHeaders.
            if(strHeader.indexOf("Component name : ") > -1)
            {
                alActualHeader = alHeader;
            }
            else
            {
                for(int i=0;i<alHeader.size();i++)
                {
                    String val = (String)alHeader.get(i);
                    alActualHeader.add(val);
                    if(val == null || val.trim().equals(""))
                    {
                        alActualHeader.remove(alActualHeader.size() - 1);
                    }
                }
            }

            int maxHeaders = alActualHeader.size();

            for (int i=1; i<alManagerDetails.size(); i++)
            {
                String rows = (String) alManagerDetails.get(i);
                alData.addAll(egTokenizer(rows,"~Hash~"));
            }

            ArrayList alSpace = new ArrayList();
            ArrayList alSpaceLen = new ArrayList();
            ArrayList alColumnData = new ArrayList();

            for(int i=0; i<alActualHeader.size(); i++)
            {
                String eachHeader = (String) alActualHeader.get(i);

                // Column i gathers fields i, i+maxHeaders, i+2*maxHeaders and so on from the flat
                // list. Example: with 3 headers and 6 fields, column 1 gets fields 1 and 4.
                for(int k=i; k<alData.size(); k=k+maxHeaders)
                {
                    alColumnData.add(alData.get(k));
                }

                // Result is "<padding>$<column width>"
                String strSpace = getAlignmentMetricsForTableFormat(eachHeader,alColumnData);

                // With no padding the metric string begins with "$", so the tokenizer yields only
                // the width; the token count tells the two cases apart.
                if(strSpace.indexOf("$") != -1 )
                {
                    StringTokenizer stMetrics = new StringTokenizer(strSpace,"$");
                    if (stMetrics.countTokens() == 2)
                    {
                        alSpace.add(stMetrics.nextToken());
                        alSpaceLen.add (Integer.valueOf(stMetrics.nextToken()));
                    }
                    else if (stMetrics.countTokens() == 1)
                    {
                        alSpace.add("");
                        alSpaceLen.add(Integer.valueOf(stMetrics.nextToken()));
                    }
                }
                alColumnData.clear();
            }

            StringBuffer sbFinal = new StringBuffer();
            String strDashes = "";

            // Policy and component tables are printed without an underline. Other tables get a row
            // of dashes as long as the header line, also kept in strDashes for the "dash" marker,
            // which therefore prints as "" in the first two kinds.
            if(strHeader.indexOf("Policy Name   :") > -1 || strHeader.indexOf("Component name : ") > -1)
            {
                for (int j=0; j<alActualHeader.size(); j++)
                {
                    sbFinal.append(alActualHeader.get(j));
                    sbFinal.append(alSpace.get(j));
                    sbFinal.append(" ");

                }
                String strHeaderLine =sbFinal.toString();

                System.out.println();
                System.out.println(strHeaderLine);

                sbFinal.delete(0, sbFinal.length());
            }
            else
            {

                for (int j=0; j<alActualHeader.size(); j++)
                {
                    sbFinal.append(alActualHeader.get(j));
                    sbFinal.append(alSpace.get(j));
                    sbFinal.append(" ");
                }

                String strHeaderLine =sbFinal.toString();

                System.out.println();
                System.out.println(strHeaderLine);

                int size = strHeaderLine.length();
                sbFinal.delete(0, sbFinal.length());

                for (int j=0; j<size; j++)
                {
                    sbFinal.append("-");
                    strDashes = strDashes + "-";
                }
                System.out.println(sbFinal.toString());
                sbFinal.delete(0, sbFinal.length());
            }

            Integer[] columnWidths = (Integer[]) alSpaceLen.toArray(new Integer[0]);

            int padding = 0;
            int i = 0;
            // i walks the flat list and j is the current column used for padding; each pass of the
            // outer loop prints one line.
            while (i < alData.size())
            {
                int j = 0;
                while (j != maxHeaders)
                {
                    String field = (String) alData.get(i);

                    // Empty fields print as a space in policy or component tables and as "-" in
                    // all other tables.
                    if(strHeader.indexOf("Policy Name   :") > -1 && (field == null || field.trim().length() < 1))
                    {
                        field = " ";
                    }
                    else if(strHeader.indexOf("Component name : ") > -1 && (field == null || field.trim().length() < 1))
                    {
                        field = " ";
                    }
                    else if( field == null || field.trim().length() < 1)
                    {
                        field = "-";
                    }
                    if(field.equals("newLine"))
                    {
                        field = "\n";
                    }
                    if(field.equals("dash"))
                    {
                        field = strDashes;
                    }

                    // newLine_CSV ends the printed line early and still uses up one field; the
                    // next field starts a new line at column 0.
                    if(field.equals("newLine_CSV"))
                    {
                        j++;
                        i++;
                        break;
                    }

                    sbFinal.append(field);
                    // A field longer than its column gets a negative padding, so no spaces are
                    // added beyond the single separator.
                    padding = columnWidths[j].intValue() - field.length();

                    for(int ii=0; ii<padding; ii++)
                    {
                        sbFinal.append(" ");
                    }
                    sbFinal.append(" ");
                    j++;
                    i++;
                }
                if(sbFinal.length() != 0)
                {
                    System.out.println(sbFinal.toString());
                    sbFinal.delete(0, sbFinal.length());
                }

            }
        }
    }

    /**
     * Returns the spaces to add after the header, then "$", then the column width. The width is
     * the larger of the header length and the longest trimmed value. Example: header "Name" (4)
     * with values "ab" and "server01" (8) gives four spaces, "$" and "8". With no values, or after
     * an exception while measuring, the result is "$" plus the header length.
     */
    private String getAlignmentMetricsForTableFormat(String header,ArrayList values)
    {
        int finalMetrics = 0;
        int headerLength = header.length();


        if(values.size() != 0)
        {
            try
            {
                int maxStringLen = (((String)values.get(0)).trim()).length();
                int valueLen = maxStringLen;

                for (int i=1; i<values.size(); i++)
                {
                    String value = (String)values.get(i);
                    valueLen = (value.trim()).length();

                    if(valueLen > maxStringLen)
                    {
                        maxStringLen = valueLen;
                    }
                }
                if(maxStringLen > headerLength)
                {
                    finalMetrics = maxStringLen;
                }
                else
                {
                    finalMetrics = headerLength;
                }

                String strFinal = "";
                if(finalMetrics != headerLength)
                {
                    int diff = finalMetrics - headerLength;

                    StringBuffer sb = new StringBuffer();

                    for(int i=0; i<diff; i++)
                    {
                        sb.append(" ");
                    }
                    strFinal = sb.toString();
                }

                return strFinal + "$" +finalMetrics ;

            }
            catch(Exception e)
            {
            }
        }

        return "$"+headerLength;
    }

    /**
     * Splits on the exact separator string and keeps empty fields. Example: "a~Hash~~Hash~b" gives
     * ["a", "", "b"], and a trailing separator adds a final "". Null or empty input returns null,
     * not an empty list.
     */
    public ArrayList egTokenizer(String line, String token)
    {
        ArrayList alResult = null;

        if(line == null || line.length() == 0)
        {
            return alResult;
        }


        alResult = new ArrayList();

        int st      = 0;
        int index   = -1;
        int length  = 0;

        length = token.length();
        index = line.indexOf (token,st);

        while (index >= 0)
        {
            alResult.add(line.substring(st,index));
            st = index + length;
            index = line.indexOf (token,st);
        }

        alResult.add(line.substring(st));
        return alResult;
    }
    public static void main(String args[])
    {

    }
}
