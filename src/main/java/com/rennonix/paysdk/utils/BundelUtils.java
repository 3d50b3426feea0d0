/*
 * One Bundle for the whole process; every caller reads and writes the same object rather than a
 * copy.
 */
package com.rennonix.paysdk.utils;

import android.os.Bundle;

/**
 * The app's SDK settings (cp_id among them), filled from the manifest's meta-data by
 * RennoNixPaySdkManager when it is first created.
 */
public class BundelUtils {
	private static final Bundle bundle = new Bundle();

	public static Bundle getBundle() {
		return bundle;
	}
}
