/*
 * Logging contract for the log2 callers; AndroidLog's shared logger is typed as this interface.
 */
package com.solbelor.log2;

public interface Logger {
	public void log(Class<?> clazz, Object... arg);
}
