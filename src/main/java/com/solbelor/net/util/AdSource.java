package com.solbelor.net.util;

public class AdSource {
	public static boolean isValid(String url) {
		// Null gives false, and the prefix match is case-sensitive.
		return url != null
				&& (url.startsWith("http://") || url.startsWith("https://"));
	}
}
