package com.solbelor.util;

import android.content.Context;

public class DisplayUtil {
	/**
	 * Density-independent pixels to screen pixels, rounded: 50 dp at density 1.5 gives 75.
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
