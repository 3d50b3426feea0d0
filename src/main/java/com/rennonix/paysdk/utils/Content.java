/*
 * Each getBundle call builds a new order from the current token and user_id, either of which may
 * still be null, with a fixed fee.
 */
package com.rennonix.paysdk.utils;

import android.os.Bundle;

/**
 * The demo game's state: the logged-in player, and the order it pays for.
 */
public class Content {
	public static String token;
	public static String user_id;

	public static Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("token", token);
		bundle.putString("user_id", user_id);
		bundle.putString("fee", "6");
		return bundle;
	}
}
