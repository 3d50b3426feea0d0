/*
 * For example, "accountplayer3" gives "accoun"; names of six or fewer characters come back
 * unchanged.
 */
package com.rennonix.paysdk.utils;

public class SubStringUtil {

	// The login name as the account centre greets the player: its first 6 characters at most.
	public static String getSubStringShort(String str) {
		return str.length() > 6 ? str.substring(0, 6) : str;
	}
}
