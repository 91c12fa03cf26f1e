/*
 * Command-line entry point that deletes saved account files named in a comma-separated list of
 * managerIDs. For each ID it builds the file path from CLIConfigInfo's accounts directory and
 * suffix. The file is deleted only after the account's credentials pass
 * CLIConfigInfo.isValidCurrentUser, and one result message is printed per ID.
 */
package com.eg.cli;

import java.io.File;
import java.util.StringTokenizer;

public class DeleteAccount
{
    public static void main(String args[])
    {
        // Needs exactly two arguments: "-managerID" in any case, then a non-empty list of IDs.
        if(args.length != 2 || !args[0].equalsIgnoreCase("-managerID") || args[1].length() == 0)
        {
            System.out.println("USAGE:");
            System.out.println();
            System.out.println("eGCLI DeleteAccount -managerID <managerID[,managerID,.......]>");
            return;
        }
        System.out.println();
        String deleteFile = "";
        try
        {
            // StringTokenizer skips empty items between commas, so "a,,b" handles a and b.
            StringTokenizer st = new StringTokenizer(args[1],",");
            while(st.hasMoreTokens())
            {
                deleteFile = st.nextToken();
                String fileNamePlusExt = deleteFile + CLIConfigInfo.suffix;
                File file = new File(CLIConfigInfo.Accounts_File_Dir+CLIConfigInfo.separator+fileNamePlusExt);
                
                // Strip the suffix again to get the account name for the messages.
                int extIndex = fileNamePlusExt.lastIndexOf(CLIConfigInfo.suffix);
                if(extIndex != -1)
                {
                    fileNamePlusExt = fileNamePlusExt.substring(0,extIndex);
                }

                // A missing file is reported, and the loop moves on to the next ID.
                if(file.exists())
                {
                    
                    Credentials c = CLIConfigInfo.getCredentials(deleteFile);
                    // Deletes only when CLIConfigInfo.isValidCurrentUser accepts the account's
                    // credentials, and reports success only when the file is gone.
                    if(CLIConfigInfo.isValidCurrentUser(c) && file.delete())
                    {
                        System.out.println(fileNamePlusExt+" deleted successfully.");
                        System.out.println();
                    }
                    else
                    {
                        System.out.println(fileNamePlusExt+" account not deleted properly.");
                        System.out.println("Possible Reason: Current user does not have privilege to delete this account.");
                        System.out.println();
                    }
                }
                else
                {
                    System.out.println(fileNamePlusExt+" account does not exist.");
                    System.out.println();
                }
            }
            
        }
        catch(Exception e)
        {
            // Any exception ends the loop, so IDs after the failing one are not handled.
            e.printStackTrace();
        }
    }
}
