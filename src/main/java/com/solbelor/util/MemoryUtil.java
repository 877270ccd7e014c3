package com.solbelor.util;

public class MemoryUtil {
	/**
	 * Called when the engine has released its resources; asks the VM to collect them.
	 */
	public static void release() {
		System.gc();
	}
}
