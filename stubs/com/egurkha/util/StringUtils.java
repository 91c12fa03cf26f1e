/*
 * Stand-in for the outside utility library's StringUtils: only the member this project calls.
 */
package com.egurkha.util;

public class StringUtils {

	//Replaces every occurrence of find in str by replacement.
	public static String replace(String str, String find, String replacement) {
		return str.replace(find, replacement);
	}
}
