package com.solbelor.util;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Fills a resource text such as "You got %1$.0f free coins!" with the arguments.
	 */
	public static String format(String format, Object... args) {
		return String.format(format, args);
	}
}
