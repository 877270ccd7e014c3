package com.solbelor.log2;

import android.util.Log;

/**
 * The shared logger of the log2 callers; it writes to the Android log.
 */
public class AndroidLog {
	public static Logger logger = new AbstractLogger() {
		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		protected void write(Class<?> clazz, Object... arg) {
			Log.d(clazz.getSimpleName(), format(clazz, arg));
		}
	};
}
