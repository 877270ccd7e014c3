/*
 * Base logger that tags each message with the class's simple name and passes it to write only when
 * isEnabled is true, which this base class never returns.
 */
package com.solbelor.log2;

public abstract class AbstractLogger implements Logger {
	public String getTag(Class<?> clazz) {
		return "[" + clazz.getSimpleName() + "]:";
	}

	public boolean isEnabled() {
		return false;
	}

	public String format(Class<?> clazz, Object... args) {

		// Multiple args are joined with a space after each one, e.g. (Foo, "a", 1) gives "[Foo]:a
		// 1 "; zero args give only the tag.
		if (args.length != 1) {
			StringBuilder sb = new StringBuilder();
			sb.append(getTag(clazz));
			for (Object arg : args) {
				sb.append(arg);
				sb.append(' ');
			}
			return sb.toString();

		} else {
			return getTag(clazz) + args[0];
		}
	}

	@Override
	public void log(Class<?> clazz, Object... arg) {
		if (isEnabled()) {
			write(clazz, arg);
		}
	}

	protected abstract void write(Class<?> clazz, Object... arg);

}
