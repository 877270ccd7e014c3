/*
 * Base Logger: log writes only when isEnabled returns true, and that is always true here unless a
 * subclass overrides it. Subclasses implement writeLog and can use formatMessage to prefix the
 * "[SimpleName]:" tag.
 */
package com.solbelor.log;

public abstract class AbstractLogger implements Logger {

    public String buildTag(Class<?> logClass) {
        return "[" + logClass.getSimpleName() + "]:";
    }

    @Override
    public void log(Class<?> logClass, Object... message) {
        if (isEnabled()) {
            writeLog(logClass, message);
        }
    }

    public boolean isEnabled() {
        return true;
    }

    protected abstract void writeLog(Class<?> logClass, Object... message);

    public String formatMessage(Class<?> logClass, Object... message) {
        // Zero or several parts are each followed by a space, with none after the tag, so ("a", 1)
        // from class Foo gives "[Foo]:a 1 ". A single part is appended with no trailing space.
        if (message.length != 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(buildTag(logClass));
            for (Object part : message) {
                builder.append(part);
                builder.append(' ');
            }
            return builder.toString();
        } else {
            return buildTag(logClass) + message[0];
        }
    }
}
