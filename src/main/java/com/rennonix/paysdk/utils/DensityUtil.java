/*
 * Rounds dp times screen density; for example, 48 dp at density 1.5 gives 72 px.
 */
package com.rennonix.paysdk.utils;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}
}
