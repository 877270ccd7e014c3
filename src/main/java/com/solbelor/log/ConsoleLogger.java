/*
 * Prints each formatted log line to standard error.
 */
package com.solbelor.log;

public class ConsoleLogger extends AbstractLogger {
    @Override
    public void writeLog(Class<?> logClass, Object... message) {
        System.err.println(formatMessage(logClass, message));
    }
}
