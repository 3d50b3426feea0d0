/*
 * Each getInstance wraps a new object around the same private "paysdk" file, so all instances
 * share every value; missing keys read as "" or false.
 */
package com.rennonix.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved login name, password and auto-login flag, in one preferences file.
 */
public class SharedPreferenceUtil {
	private SharedPreferences preferences;

	private SharedPreferenceUtil(Context context) {
		// Using the application context keeps the wrapper from holding on to an Activity.
		preferences = context.getApplicationContext().getSharedPreferences("paysdk", Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtil getInstance(Context context) {
		return new SharedPreferenceUtil(context);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes to disk before returning, on the calling thread; its result is ignored.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
