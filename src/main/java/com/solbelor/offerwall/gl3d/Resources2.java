/*
 * Holds a single fixed Android resource id as an int constant.
 */
package com.solbelor.offerwall.gl3d;

public final class Resources2 {
	public static final class Ids {
		public static final int resourceId = 2131099707;
	}
}
