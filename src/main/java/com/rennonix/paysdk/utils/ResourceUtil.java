/*
 * getIdentifier returns 0 when the app has no drawable of that name, so callers get 0 rather than
 * an error.
 */
package com.rennonix.paysdk.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so that the SDK needs no R class of the app.
 */
public class ResourceUtil {

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
