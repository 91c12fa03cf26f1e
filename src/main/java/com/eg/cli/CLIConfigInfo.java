package com.eg.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Install paths and the account files: <install>/account/<managerID>.account, one key#value a line.
 * The login, password, system user and allow-all flag are stored encoded with oldencrypt.
 */
public class CLIConfigInfo {

	public static String separator = System.getProperty("file.separator");

	public static String CLI_Install_Dir = System.getProperty("EGCLI_INSTALL_DIR");

	public static String Accounts_File_Dir = CLI_Install_Dir + separator + "account";

	public static String suffix = ".account";

	private static List encodedKeys = Arrays.asList(new String[] {"eguser", "pwd", "systemuser", "allowallusers"});

	//Reads one account file into key, value, key, value...; null when there is no such file.
	public static Credentials getCredentials(String managerID) {
		File file = new File(Accounts_File_Dir + separator + managerID + suffix);
		if(!file.exists()) return null;
		Credentials list = new Credentials();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line = null;
			while((line = reader.readLine()) != null){
				line = line.trim();
				int delimIndex = line.indexOf("#");
				if(delimIndex == -1) continue;
				String key = line.substring(0, delimIndex);
				String value = line.substring(delimIndex + 1);
				if(encodedKeys.contains(key)) value = olddecrypt(value);
				list.add(key);
				list.add(value);
			}
		} catch(Exception e) {
			System.out.println("Exception occured while reading a/c info for " + managerID);
		} finally {
			try {
				if(reader != null) reader.close();
			} catch(Exception ex) {
			}
		}
		return list;
	}

	//An account may be used by its own system user, or by all when allowallusers is yes.
	public static boolean isValidCurrentUser(ArrayList list) {
		if(list == null || list.size() == 0) return false;
		int index = list.indexOf("allowallusers");
		if(index != -1 && ((String)list.get(index + 1)).equalsIgnoreCase("yes")) return true;
		index = list.indexOf("systemuser");
		return index != -1 && list.get(index + 1).equals(System.getProperty("user.name"));
	}

	public static boolean isFileExists(String managerID) {
		return new File(Accounts_File_Dir + separator + managerID + suffix).exists();
	}

	//The names of the account files, sorted.
	public static List getRegisteredFile() {
		ArrayList result = new ArrayList();
		String[] names = new File(Accounts_File_Dir).list();
		if(names == null) return result;
		Arrays.sort(names);
		for(int i = 0; i < names.length; i++){
			if(names[i].endsWith(suffix)) result.add(names[i]);
		}
		return result;
	}

	/*
	 * Obfuscation of password
	 */
	public static String oldencrypt(String pwd) {
		int s = 124;
		String str = "";
		byte[] ch = pwd.getBytes();
		for(int i=0;i<ch.length;i++){
			ch[i] = (byte)((s-ch[i])+(i*3));
			if(i==0) str=str+ch[i];
			else str=ch[i]+":"+str;
		}
		return str;
	}

	//The inverse of oldencrypt: the last number is the first byte.
	public static String olddecrypt(String str) {
		if(str.length() == 0) return str;
		String[] values = str.split(":");
		byte[] ch = new byte[values.length];
		for(int i = 0; i < ch.length; i++){
			ch[i] = (byte)(124 - Integer.parseInt(values[ch.length - 1 - i]) + (i * 3));
		}
		return new String(ch);
	}
}
