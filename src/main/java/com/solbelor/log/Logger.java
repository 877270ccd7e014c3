/*
 * A logging sink that takes the calling class and any number of message parts.
 */
package com.solbelor.log;

public interface Logger {
    public void log(Class<?> logClass, Object... message);
}
